/*
 * Segment holds one unit of a device as plain public fields: type, subtype, state, status, actions
 * and an array of typed SegmentInformation readings. Each nested enum stores its own text and has
 * a static parser that compares exact strings. These parsers fall back to a default constant, so
 * none of them returns null. findInformationByType picks one reading out of the information array
 * by its enum type. Segment and its nested classes are Serializable.
 */
package cz.talsazo.myjablotron.model;

import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeripheryType;

import java.io.Serializable;
import java.util.HashMap;

public class Segment implements Serializable {
    public String deviceType;
    public SegmentState nextUnsetState;
    public int groupId;
    public SegmentType type;
    public String key;
    public SegmentSubtype subtype;
    public HeatingUnitHRVPeripheryType hrvPeripheryType;
    public boolean isControllable;
    public SegmentStatus status;
    public int deviceId;
    public boolean isActive;
    public int segmentIndex;
    public SegmentState state;
    public String name;
    public String serverId;
    /**
     * May be null or empty; findInformationByType checks for both before searching.
     */
    public SegmentInformation[] information;
    public SegmentAction[] actions;
    public boolean isLoading;
    public String[] segmentDependancy;
    public long time;
    public SegmentState nextSetState;
    public String clickMessage;
    public HashMap<String, String> hrvPeripheryUnits;

    /**
     * Linear scan that returns the first entry whose type is the same enum constant, so any later
     * duplicates are ignored. Null or empty information gives null, and so does no match. Example:
     * with entries [speed, temperature], asking for temperature returns the second entry.
     */
    public SegmentInformation findInformationByType(SegmentInformation.SegInformationType type) {
        if (information == null || information.length == 0) {
            return null;
        }
        for (SegmentInformation segmentInformation : information) {
            if (segmentInformation.type == type) {
                return segmentInformation;
            }
        }
        return null;
    }

    /**
     * Each constant keeps its text. toString is overridden to return that text, so none prints as
     * an empty string, and name() is needed to get the constant name.
     */
    public enum SegmentStatus {
        timeout("timeout"),
        busy("busy"),
        ready("ready"),
        unknown("unknown"),
        disabled("disabled"),
        none("");

        private String stringValue;

        public String toString() {
            return stringValue;
        }

        private SegmentStatus(String value) {
            stringValue = value;
        }

        /**
         * null maps to none. An empty string or the text "unknown" matches no check and falls
         * through to unknown. timeout, busy, ready and disabled must match exactly.
         */
        public static SegmentStatus getStatus(String value) {
            if (value == null) {
                return SegmentStatus.none;
            }
            if (value.equals(SegmentStatus.ready.stringValue)) {
                return SegmentStatus.ready;
            }
            if (value.equals(SegmentStatus.disabled.stringValue)) {
                return SegmentStatus.disabled;
            }
            if (value.equals(SegmentStatus.busy.stringValue)) {
                return SegmentStatus.busy;
            }
            if (value.equals(SegmentStatus.timeout.stringValue)) {
                return SegmentStatus.timeout;
            }
            return SegmentStatus.unknown;
        }
    }

    /**
     * toString returns the stored text, so unknown and none both print as an empty string and
     * cannot be told apart by it.
     */
    public enum SegmentState {
        set("set"),
        unset("unset"),
        partialSet("partialSet"),
        setForced("setForced"),
        partialSetForced("partialSetForced"),
        authorize("authorize"),
        unknown(""),
        none("");

        private String stringValue;

        public String toString() {
            return stringValue;
        }

        private SegmentState(String value) {
            stringValue = value;
        }

        /**
         * null gives none. Only set, unset, setForced, partialSetForced and partialSet are
         * matched, case-sensitively; everything else, including "authorize" and "", gives unknown.
         * Example: "partialSet" fails the first four checks and returns partialSet.
         */
        public static SegmentState getState(String value) {
            if (value == null) {
                return SegmentState.none;
            }

            if (value.equals(set.stringValue)) {
                return SegmentState.set;
            }

            if (value.equals(unset.stringValue)) {
                return SegmentState.unset;
            }

            if (value.equals(setForced.stringValue)) {
                return SegmentState.setForced;
            }

            if (value.equals(partialSetForced.stringValue)) {
                return SegmentState.partialSetForced;
            }

            if (value.equals(partialSet.stringValue)) {
                return SegmentState.partialSet;
            }

            return SegmentState.unknown;
        }
    }

    /**
     * One typed reading attached to a segment; findInformationByType selects among these entries
     * by type.
     */
    public static class SegmentInformation implements Serializable {
        public SegInformationType type;
        public String unit;
        public long time;
        public double value;
        public double price_per_unit;
        public int impulse_per_unit;

        /**
         * The texts use underscores where the constant names use camel case, so counterHistory is
         * "counter_history". none and unknown share the empty text.
         */
        public enum SegInformationType implements Serializable {
            currencyUnit("currency_unit"),
            lowTariff("low_tariff"),
            highTariff("high_tariff"),
            temperature("temperature"),
            none(""),
            unknown(""),
            speed("speed"),
            counterHistory("counter_history"),
            temperatureEconomic("temperature_economic"),
            temperatureComfortable("temperature_comfortable"),
            temperatureHysteresis("temperature_hysteresis"),
            thermostatSelectedMode("thermostat_selected_mode");

            public String stringValue;

            SegInformationType(String value) {
                stringValue = value;
            }

            /**
             * null, "" and any unmatched text all fall back to none rather than unknown. Matching
             * is exact and case-sensitive, so "temperature_economic" gives temperatureEconomic but
             * "temperatureEconomic" gives none.
             */
            public static SegInformationType getSegInformationType(String value) {
                if (value == null) {
                    return none;
                }

                if (value.equals(lowTariff.stringValue)) {
                    return lowTariff;
                }

                if (value.equals(highTariff.stringValue)) {
                    return highTariff;
                }

                if (value.equals(temperature.stringValue)) {
                    return temperature;
                }

                if (value.equals(speed.stringValue)) {
                    return speed;
                }

                if (value.equals(currencyUnit.stringValue)) {
                    return currencyUnit;
                }

                if (value.equals(counterHistory.stringValue)) {
                    return counterHistory;
                }

                if (value.equals(temperatureComfortable.stringValue)) {
                    return temperatureComfortable;
                }

                if (value.equals(temperatureEconomic.stringValue)) {
                    return temperatureEconomic;
                }

                if (value.equals(temperatureHysteresis.stringValue)) {
                    return temperatureHysteresis;
                }

                if (value.equals(thermostatSelectedMode.stringValue)) {
                    return thermostatSelectedMode;
                }

                return none;
            }
        }
    }

    /**
     * Three plain strings naming an action, its target and a segment; no parsing happens here.
     */
    public static class SegmentAction implements Serializable {
        public String action;
        public String target;
        public String segment;
    }

    /**
     * Most texts equal the constant names, but partialSection is "partial_section" and
     * ja100thermostat is "ja100-thermostat". toString is not overridden here, so use
     * getStringValue to get the text.
     */
    public enum SegmentType {
        section("section"),
        pgm("pgm"),
        keyboard("keyboard"),
        pir("pir"),
        thermometer("thermometer"),
        electrometer("electrometer"),
        aux("aux"),
        unknown(""),
        button("button"),
        input("input"),
        output("output"),
        counter("counter"),
        thermostat("thermostat"),
        immobiliser("immobiliser"),
        partialSection("partial_section"),
        ja100thermostat("ja100-thermostat");

        private String stringValue;

        public String getStringValue() {
            return stringValue;
        }

        private SegmentType(String value) {
            stringValue = value;
        }

        /**
         * null and unmatched text give unknown. The checks run in declaration order on exact
         * strings, so "partial_section" returns partialSection while "partialSection" returns
         * unknown.
         */
        public static SegmentType getType(String value) {
            if (value == null) {
                return SegmentType.unknown;
            }

            if (value.equals(section.stringValue)) {
                return section;
            }

            if (value.equals(pgm.stringValue)) {
                return pgm;
            }

            if (value.equals(keyboard.stringValue)) {
                return keyboard;
            }

            if (value.equals(pir.stringValue)) {
                return pir;
            }

            if (value.equals(thermometer.stringValue)) {
                return thermometer;
            }

            if (value.equals(electrometer.stringValue)) {
                return electrometer;
            }

            if (value.equals(aux.stringValue)) {
                return aux;
            }

            if (value.equals(button.stringValue)) {
                return button;
            }

            if (value.equals(input.stringValue)) {
                return input;
            }

            if (value.equals(output.stringValue)) {
                return output;
            }

            if (value.equals(counter.stringValue)) {
                return counter;
            }

            if (value.equals(thermostat.stringValue)) {
                return thermostat;
            }

            if (value.equals(immobiliser.stringValue)) {
                return immobiliser;
            }

            if (value.equals(partialSection.stringValue)) {
                return partialSection;
            }

            if (value.equals(ja100thermostat.stringValue)) {
                return ja100thermostat;
            }

            return unknown;
        }
    }

    public enum SegmentSubtype {
        section("section"),
        pgm("pgm");

        String stringValue;

        SegmentSubtype(String value) {
            stringValue = value;
        }

        /**
         * value must be non-null because equals is called on it. Only "pgm" gives pgm; every other
         * text, including "", defaults to section.
         */
        public static SegmentSubtype getType(String value) {
            if (value.equals(pgm.stringValue)) {
                return pgm;
            }
            return section;
        }
    }

}

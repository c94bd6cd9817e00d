/*
 * Serializable name setting that pairs a key with a value, a segment type and a widget flag. It
 * implements BaseColumns, so it also exposes Android's _ID and _COUNT column-name constants.
 * SettingsNameType stores each type's text and converts text back to a constant.
 */
package cz.talsazo.myjablotron.model;

import android.provider.BaseColumns;

import java.io.Serializable;

public class SettingsName implements BaseColumns, Serializable {
    public String nameKey;
    public String nameValue;
    public SettingsNameType segmentType;
    public boolean onWidget;

    public enum SettingsNameType {
        section("section"),
        pgm("pgm"),
        keyboards("keyboards"),
        thermometer("thermometer"),
        electrometer("electrometer"),
        aux("aux"),
        serviceName("service_name"),
        unknown(""),
        input("input"),
        output("output"),
        counter("counter"),
        thermostat("thermostat"),
        ja100thermostat("ja100-thermostat"),
        camera("camera");

        private String mValue;

        /**
         * Returns the stored text rather than the constant name, so serviceName prints
         * "service_name", ja100thermostat prints "ja100-thermostat" and unknown prints an empty
         * string.
         */
        public String toString() {
            return mValue;
        }

        SettingsNameType(String value) {
            mValue = value;
        }

        /**
         * Compares against each constant's toString in turn, exactly and case-sensitively; null,
         * "" and unmatched text give unknown. keyboards is plural here, so "keyboard" gives
         * unknown. Example: "service_name" returns serviceName.
         */
        public static SettingsNameType getType(String value) {
            if (value == null) {
                return unknown;
            }

            if (value.equals(section.toString())) {
                return section;
            }

            if (value.equals(pgm.toString())) {
                return pgm;
            }

            if (value.equals(keyboards.toString())) {
                return keyboards;
            }

            if (value.equals(thermometer.toString())) {
                return thermometer;
            }

            if (value.equals(electrometer.toString())) {
                return electrometer;
            }

            if (value.equals(aux.toString())) {
                return aux;
            }

            if (value.equals(serviceName.toString())) {
                return serviceName;
            }

            if (value.equals(input.toString())) {
                return input;
            }

            if (value.equals(output.toString())) {
                return output;
            }

            if (value.equals(counter.toString())) {
                return counter;
            }

            if (value.equals(thermostat.toString())) {
                return thermostat;
            }

            if (value.equals(ja100thermostat.toString())) {
                return ja100thermostat;
            }

            if (value.equals(camera.toString())) {
                return camera;
            }

            return unknown;
        }
    }
}

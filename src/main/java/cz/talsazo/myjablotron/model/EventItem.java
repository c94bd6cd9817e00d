/*
 * Holds one history event as a plain serializable record, with public fields for identity, text,
 * type, time, speed and coordinates, plus the owning service. Its nested EventGroup turns a type
 * string into a constant through getType, and toString gives that string back, so the two must
 * stay in step.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class EventItem implements Serializable {

    /**
     * Distinct from the top-level model.EventGroup; inside this class the simple name refers to
     * this nested enum. Each constant carries the string returned by toString, which for several
     * differs from the constant name: def is "default", log is "Route", monthlyStatus is
     * "LifetimeMonthlyStatus". Enum.valueOf still matches constant names, so use getType for these
     * strings.
     */
    public enum EventGroup {
        failure("failure"), warning("warning"), service("service"), info("info"), armed("armed"),
        cameraArmed("cameraArmed"), armedPartial("armedPartial"), disarmed("disarmed"),
        cameraDisarmed("cameraDisarmed"), alarm("alarm"), outputOff("outputOff"),
        outputOn("outputOn"), inputOn("inputOn"), inputOff("inputOff"), def("default"),
        picture("picture"), energyRateHigh("energyRateHigh"), energyRateLow("energyRateLow"),
        settingsChanged("settingsChanged"), temperatureHi("temperatureHi"), temperatureLo("temperatureLo"),
        temperatureOk("temperatureOk"), gps("gps"), unknown(""), all(""), log("Route"),
        expenseGeneral("ExpenseGeneral"), expenseFuel("ExpenseFuel"), monthlyStatus("LifetimeMonthlyStatus"),
        mileage("LifetimeMileage");

        private String mStringValue;

        EventGroup(String stringValue) {
            mStringValue = stringValue;
        }

        /**
         * Compares the input case-sensitively against each constant's toString in a fixed order
         * and returns the first hit. Null or any unmatched string gives unknown. For example
         * "Route" yields log, while "log" or "ROUTE" yields unknown. A constant added to the enum
         * is only recognised here once a check for it is added.
         */
        public static EventGroup getType(String type) {
            if (type == null) {
                return unknown;
            }
            if (type.equals(armedPartial.toString())) {
                return armedPartial;
            }
            if (type.equals(armed.toString())) {
                return armed;
            }
            if (type.equals(disarmed.toString())) {
                return disarmed;
            }
            if (type.equals(energyRateHigh.toString())) {
                return energyRateHigh;
            }
            if (type.equals(energyRateLow.toString())) {
                return energyRateLow;
            }
            if (type.equals(def.toString())) {
                return def;
            }
            if (type.equals(outputOff.toString())) {
                return outputOff;
            }
            if (type.equals(outputOn.toString())) {
                return outputOn;
            }
            if (type.equals(picture.toString())) {
                return picture;
            }
            if (type.equals(failure.toString())) {
                return failure;
            }
            if (type.equals(service.toString())) {
                return service;
            }
            if (type.equals(alarm.toString())) {
                return alarm;
            }
            if (type.equals(gps.toString())) {
                return gps;
            }
            if (type.equals(log.toString())) {
                return log;
            }
            if (type.equals(expenseGeneral.toString())) {
                return expenseGeneral;
            }
            if (type.equals(expenseFuel.toString())) {
                return expenseFuel;
            }
            if (type.equals(monthlyStatus.toString())) {
                return monthlyStatus;
            }
            if (type.equals(mileage.toString())) {
                return mileage;
            }
            if (type.equals(inputOff.toString())) {
                return inputOff;
            }
            if (type.equals(inputOn.toString())) {
                return inputOn;
            }
            if (type.equals(info.toString())) {
                return info;
            }
            if (type.equals(warning.toString())) {
                return warning;
            }
            if (type.equals(cameraArmed.toString())) {
                return cameraArmed;
            }
            if (type.equals(cameraDisarmed.toString())) {
                return cameraDisarmed;
            }
            if (type.equals(settingsChanged.toString())) {
                return settingsChanged;
            }
            if (type.equals(temperatureHi.toString())) {
                return temperatureHi;
            }
            if (type.equals(temperatureLo.toString())) {
                return temperatureLo;
            }
            if (type.equals(temperatureOk.toString())) {
                return temperatureOk;
            }

            return unknown;
        }

        /**
         * Returns the stored string rather than the constant name, and getType relies on this for
         * its comparisons.
         */
        @Override
        public String toString() {
            return mStringValue;
        }
    }

    public long id;
    public int serverId;
    public String eventImage;
    public boolean hasExternalImage;
    public boolean hasExternalVideo;
    public String eventInformation;
    public String eventType;
    /**
     * Refers to the nested EventItem.EventGroup, not the top-level enum of the same name.
     */
    public EventGroup eventGroup;
    public long eventTime;
    public double eventSpeed;
    public double eventLatitude;
    public double eventLongitude;

    public int serviceId;
    public Device.DeviceType serviceType;
}

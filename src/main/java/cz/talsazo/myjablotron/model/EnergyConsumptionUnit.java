/*
 * Energy units, with kwh the only named one. getEnergyConsumptionUnitName turns kwh into a
 * localized label and anything else into an empty string.
 */
package cz.talsazo.myjablotron.model;

import android.content.Context;

import net.jablonet.mobile.R;

public enum EnergyConsumptionUnit {
    kwh("kwh"),
    unknown("unknown");

    private String mStringValue;

    EnergyConsumptionUnit(String stringValue) {
        this.mStringValue = stringValue;
    }

    @Override
    public String toString() {
        return this.mStringValue;
    }

    public static EnergyConsumptionUnit getUnitFromString(String unit) {
        // The comparison is case-sensitive, so "KWH" gives unknown. A null unit throws
        // NullPointerException.
        if (unit.equals(kwh.toString())) {
            return kwh;
        }
        return unknown;
    }

    public static String getEnergyConsumptionUnitName(EnergyConsumptionUnit unit, Context con) {
        if (unit == kwh) {
            return con.getString(R.string.app_value_unit_consumption_energy_kilowatts_per_hour);
        }
        return "";
    }
}

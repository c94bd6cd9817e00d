/*
 * Maps the hardware lock text (disabled, partial or full) to constants whose Gson names equal
 * their stored values. getHardwareLock in the extended properties calls fromString on the raw
 * stored string.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitSettingsExtendedPropertiesTP207HardwareLock
{
    @SerializedName("disabled") DISABLED("disabled"),
    @SerializedName("partial") PARTIAL("partial"),
    @SerializedName("full") FULL("full");

    private String value = "";

    HeatingUnitSettingsExtendedPropertiesTP207HardwareLock(String value)
    {
        this.value = value;
    }

    public static HeatingUnitSettingsExtendedPropertiesTP207HardwareLock fromString(String value)
    {
        HeatingUnitSettingsExtendedPropertiesTP207HardwareLock type = EnumUtils.searchEnum(HeatingUnitSettingsExtendedPropertiesTP207HardwareLock.class, value);
        // When the search returns null, the result is DISABLED, so fromString never returns null.
        return (type != null) ? type : DISABLED;
    }
}

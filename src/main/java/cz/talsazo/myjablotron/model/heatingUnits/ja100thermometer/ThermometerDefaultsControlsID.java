/*
 * Maps control ID strings to constants. The single constant CONTROL_TEMPERATURE is also the
 * fallback, so any value fromString returns is CONTROL_TEMPERATURE.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum ThermometerDefaultsControlsID
{
    @SerializedName("control_temperature")
    CONTROL_TEMPERATURE("control_temperature");

    private String value;
    ThermometerDefaultsControlsID(String value)
    {
        this.value = value;
    }

    public static ThermometerDefaultsControlsID fromString(String value)
    {
        ThermometerDefaultsControlsID type = EnumUtils.searchEnum(ThermometerDefaultsControlsID.class, value);
        if (type == null)
        {
            return CONTROL_TEMPERATURE;
        }
        return type;
    }

    /**
     * Returns the text after the last underscore: control_temperature splits into control and
     * temperature, giving temperature. A value with no underscore comes back whole.
     */
    public String getValueID()
    {
        String[] array = value.split("_");
        return array[array.length - 1];
    }
}

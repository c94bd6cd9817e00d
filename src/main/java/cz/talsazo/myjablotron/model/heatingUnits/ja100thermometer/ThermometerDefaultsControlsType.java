/*
 * Maps control type strings to constants. CONTROL_SLIDER_NUMBER is both the only constant and the
 * fallback, and ThermometerDefaultsControls relies on this when choosing the slider properties.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum ThermometerDefaultsControlsType
{
    @SerializedName("control_slider_number")
    CONTROL_SLIDER_NUMBER("control_slider_number");

    private String value;
    ThermometerDefaultsControlsType(String value)
    {
        this.value = value;
    }

    public static ThermometerDefaultsControlsType fromString(String value)
    {
        ThermometerDefaultsControlsType type = EnumUtils.searchEnum(ThermometerDefaultsControlsType.class, value);
        if (type == null)
        {
            // Any string searchEnum does not match is treated as a slider.
            return CONTROL_SLIDER_NUMBER;
        }
        return type;
    }
}

/*
 * Lists the kinds of heating unit periphery. Each constant's Gson name matches the lowercase
 * string it keeps in value. fromString turns text into a constant through the shared enum search.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

/**
 * A model enum representing available types of heating unit peripheries.
 */

public enum HeatingUnitPeripheryType
{
    @SerializedName("sensor_co2") SENSOR_CO2("sensor_co2"),
    @SerializedName("sensor_humidity") SENSOR_HUMIDITY("sensor_humidity"),
    @SerializedName("sensor_temperature") SENSOR_TEMPERATURE("sensor_temperature"),
    @SerializedName("sensor_analog") SENSOR_ANALOG("sensor_analog");

    private String value = "";

    HeatingUnitPeripheryType(String value)
    {
        this.value = value;
    }

    public static HeatingUnitPeripheryType fromString(String value)
    {
        HeatingUnitPeripheryType type = EnumUtils.searchEnum(HeatingUnitPeripheryType.class, value);
        // When the search returns null, the result is SENSOR_CO2, so fromString never returns
        // null.
        return (type != null) ? type : SENSOR_CO2;
    }
}

/*
 * Lists the HRV periphery kinds, each tied to its wire string both for Gson through SerializedName
 * and in a stored value field. fromString turns strings back into constants.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVPeripheryType
{
    @SerializedName("sensor_co2")
    SENSOR_CO2("sensor_co2"),
    @SerializedName("sensor_humidity")
    SENSOR_HUMIDITY("sensor_humidity"),
    @SerializedName("sensor_temperature")
    SENSOR_TEMPERATURE("sensor_temperature"),
    @SerializedName("sensor_analog")
    SENSOR_ANALOG("sensor_analog");

    private String value;
    HeatingUnitHRVPeripheryType(String value)
    {
        this.value = value;
    }

    public static HeatingUnitHRVPeripheryType fromString(String value)
    {
        HeatingUnitHRVPeripheryType type = EnumUtils.searchEnum(HeatingUnitHRVPeripheryType.class, value);
        if (type == null)
        {
            // Any input that searchEnum cannot match becomes SENSOR_CO2, so callers never receive
            // null from this method.
            return SENSOR_CO2;
        }
        return type;
    }
}

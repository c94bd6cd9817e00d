/*
 * Enum of connected-service types with one constant, bound to the JSON text alarm by
 * @SerializedName.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitConnectedServicesType {
    @SerializedName("alarm")
    ALARM("alarm");

    private String value;

    HeatingUnitConnectedServicesType(String value) {
        this.value = value;
    }

    /**
     * When the lookup yields null, ALARM is returned, so the result is never null.
     */
    public static HeatingUnitConnectedServicesType fromString(String text) {
        HeatingUnitConnectedServicesType type = EnumUtils.searchEnum(HeatingUnitConnectedServicesType.class, text);

        if (type == null) {
            return HeatingUnitConnectedServicesType.ALARM;
        }

        return type;
    }

}

/*
 * Enum of event types with one constant. @SerializedName lets Gson map the JSON text
 * switch_to_program to it.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitConnectedServicesExtendedPropertiesEventType {
    @SerializedName("switch_to_program")
    SWITCH_TO_PROGRAM("switch_to_program");

    private String value;

    HeatingUnitConnectedServicesExtendedPropertiesEventType(String value) {
        this.value = value;
    }

    /**
     * Looks the text up with EnumUtils.searchEnum. A null result becomes SWITCH_TO_PROGRAM, so
     * callers never receive null.
     */
    public static HeatingUnitConnectedServicesExtendedPropertiesEventType fromString(String text) {
        HeatingUnitConnectedServicesExtendedPropertiesEventType type = EnumUtils.searchEnum(HeatingUnitConnectedServicesExtendedPropertiesEventType.class, text);

        if (type == null) {
            return HeatingUnitConnectedServicesExtendedPropertiesEventType.SWITCH_TO_PROGRAM;
        }

        return type;
    }

}

/*
 * Enumerates 30 kinds of device state, covering arming, outputs, heating, cooling and recuperation
 * modes, plus a temperature state. Each constant carries a text value identical to its constant
 * name. fromString maps text to a constant through the shared enum search helper, and toString
 * gives the text back.
 */
package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Typ stavu zařízení.
 */
@ApiModel(description = "Typ stavu zařízení.")
public enum ServiceStateType {
    ARM("ARM"),
    DISARM("DISARM"),
    PART_ARM("PART_ARM"),
    PART_DISARM("PART_DISARM"),
    ARM_EYE("ARM_EYE"),
    DISARM_EYE("DISARM_EYE"),
    UNKNOWN("UNKNOWN"),
    IO_ON("IO_ON"),
    IO_OFF("IO_OFF"),
    IO_ON_INVERSION("IO_ON_INVERSION"),
    IO_OFF_INVERSION("IO_OFF_INVERSION"),
    HEATING_ON("HEATING_ON"),
    HEATING_OFF("HEATING_OFF"),
    COOLING_ON("COOLING_ON"),
    COOLING_OFF("COOLING_OFF"),
    MOVING_ON("MOVING_ON"),
    MOVING_OFF("MOVING_OFF"),
    FAN("FAN"),
    TURNED_OFF("TURNED_OFF"),
    STAND_BY("STAND_BY"),
    RECUPERATION("RECUPERATION"),
    RECUPERATION_WARM("RECUPERATION_WARM"),
    RECUPERATION_COOLBREEZE("RECUPERATION_COOLBREEZE"),
    RECUPERATION_BYPASS("RECUPERATION_BYPASS"),
    RECUPERATION_MODE_AUTO("RECUPERATION_MODE_AUTO"),
    RECUPERATION_OUTSIDE_TEMP_WARNING("RECUPERATION_OUTSIDE_TEMP_WARNING"),
    TEMPERATURE("TEMPERATURE"),
    HEATING_PROGRAM_COMFORT("HEATING_PROGRAM_COMFORT"),
    HEATING_PROGRAM_EXTRACOMFORT("HEATING_PROGRAM_EXTRACOMFORT"),
    HEATING_PROGRAM_ECONOMY("HEATING_PROGRAM_ECONOMY");

    private String value;

    /**
     * Stores the text that toString returns; for every constant here it equals the name, so
     * toString and name() agree.
     */
    ServiceStateType(String value){
        this.value = value;
    }

    /**
     * Get enum value of string
     *
     * @param text search enum name
     * @return high level enum {@link ServiceStateType}
     * @see EnumUtils#searchEnum
     */
    public static ServiceStateType fromString(String text) {
        // Returns the constant that searchEnum finds for text, or null when it finds none.
        ServiceStateType lowLevelEnum = EnumUtils.searchEnum(ServiceStateType.class, text);
        if (lowLevelEnum != null) {
            return lowLevelEnum;
        }
        return null;
    }

    @Override
    public String toString() {
        // String.valueOf yields the text null instead of throwing, although value is set for every
        // constant.
        return String.valueOf (value);
    }
}

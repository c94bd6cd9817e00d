/*
 * Identifies the individual controls offered by a TP207 heating unit: scheduled or manual mode,
 * the economy to extra-comfort programs, the temperature slider and the power commands. Each
 * constant is bound to its JSON id for Gson.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitTP207DataControlsID {
    @SerializedName("mode_scheduled")
    MODE_SCHEDULED("mode_scheduled"),

    @SerializedName("mode_manual")
    MODE_MANUAL("mode_manual"),

    @SerializedName("program_economy")
    PROGRAM_ECONOMY("program_economy"),

    @SerializedName("program_comfort")
    PROGRAM_COMFORT("program_comfort"),

    @SerializedName("program_extracomfort")
    PROGRAM_EXTRACOMFORT("program_extracomfort"),

    @SerializedName("control_temperature")
    CONTROL_TEMPERATURE("control_temperature"),

    @SerializedName("command_power_off")
    COMMAND_POWER_OFF("command_power_off"),

    @SerializedName("command_power_on")
    COMMAND_POWER_ON("command_power_on");

    private String value;

    HeatingUnitTP207DataControlsID(String value) {
        this.value = value;
    }

    /**
     * Any text that EnumUtils.searchEnum cannot match (returned as null) becomes MODE_SCHEDULED.
     * toString is not overridden, so it yields names such as COMMAND_POWER_ON.
     */
    public static HeatingUnitTP207DataControlsID fromString(String text) {
        HeatingUnitTP207DataControlsID data = EnumUtils.searchEnum(HeatingUnitTP207DataControlsID.class, text);
        return (data == null) ? MODE_SCHEDULED : data;
    }

}

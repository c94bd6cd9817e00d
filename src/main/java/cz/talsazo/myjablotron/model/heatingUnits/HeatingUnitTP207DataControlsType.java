/*
 * Classifies TP207 controls as mode, program, command or numeric slider, each tied to its JSON
 * string for Gson.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitTP207DataControlsType {

    @SerializedName("mode")
    MODE("mode"),

    @SerializedName("program")
    PROGRAM("program"),

    @SerializedName("command")
    COMMAND("command"),
    
    @SerializedName("control_slider_number")
    CONTROL_SLIDER_NUMBER("control_slider_number");

    private String value;

    HeatingUnitTP207DataControlsType(String value) {
        this.value = value;
    }

    /**
     * Returns MODE when EnumUtils.searchEnum gives null, so an unknown type is treated as a mode
     * control. toString yields the constant name.
     */
    public static HeatingUnitTP207DataControlsType fromString(String text) {
        HeatingUnitTP207DataControlsType data = EnumUtils.searchEnum(HeatingUnitTP207DataControlsType.class, text);
        return (data == null) ? MODE : data;
    }

}

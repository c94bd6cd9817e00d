/*
 * Control styles that Gson maps from the JSON text through SerializedName.
 */
package cz.talsazo.myjablotron.model;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum DeviceMessageControlType {
    @SerializedName("default")
    DEFAULT("default"),

    @SerializedName("button")
    BUTTON("button");

    private String value;

    DeviceMessageControlType(String value) {
        this.value = value;
    }

    /**
     * Falls back to DEFAULT when EnumUtils.searchEnum finds nothing. There is no toString
     * override, so toString gives the constant name, such as BUTTON, not the JSON text.
     */
    public static DeviceMessageControlType fromString(String value) {
        DeviceMessageControlType eenum = EnumUtils.searchEnum(DeviceMessageControlType.class, value);
        if (eenum == null) {
            eenum = DeviceMessageControlType.DEFAULT;
        }

        return eenum;
    }
}

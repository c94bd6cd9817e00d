/*
 * Message kinds, default or alert, that Gson reads from JSON through SerializedName. fromString
 * falls back to DEFAULT when EnumUtils.searchEnum finds nothing. toString is not overridden, so it
 * gives ALERT, not alert.
 */
package cz.talsazo.myjablotron.model;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum DeviceMessageType {
    @SerializedName("default")
    DEFAULT("default"),

    @SerializedName("alert")
    ALERT("alert");

    private String value;

    DeviceMessageType(String value) {
        this.value = value;
    }

    public static DeviceMessageType fromString(String value) {
        DeviceMessageType eenum = EnumUtils.searchEnum(DeviceMessageType.class, value);
        if (eenum == null) {
            eenum = DeviceMessageType.DEFAULT;
        }

        return eenum;
    }
}

package cz.talsazo.myjablotron.model;

import com.google.gson.annotations.SerializedName;

/**
 * On/off switch as sent to the API; toString gives the wire value, e.g. "enabled".
 */
public enum DefaultSwtichEnum {
    @SerializedName("disabled") DISABLED("disabled"),
    @SerializedName("enabled") ENABLED("enabled");

    private String value;

    DefaultSwtichEnum(String value) {
        this.value = value;
    }

    public static DefaultSwtichEnum fromBoolean(boolean enabled) {
        return enabled ? ENABLED : DISABLED;
    }

    @Override
    public String toString() {
        return value;
    }
}

/*
 * Actions a message control can request, each tied to its JSON text. Gson reads them through
 * SerializedName, and toString returns the same text. fromString looks the value up with
 * EnumUtils.searchEnum and falls back to NAVIGATIONBACK when that finds nothing.
 */
package cz.talsazo.myjablotron.model;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum DeviceMessageControlAction {
    @SerializedName("navigation_back")
    NAVIGATIONBACK("navigation_back"),

    @SerializedName("navigation_continue")
    NAVIGATIONCONTINUE("navigation_continue"),

    @SerializedName("device_turn_on")
    DEVICETURNON("device_turn_on");

    private String value;

    DeviceMessageControlAction(String value) {
        this.value = value;
    }

    public static DeviceMessageControlAction fromString(String value) {
        DeviceMessageControlAction eenum = EnumUtils.searchEnum(DeviceMessageControlAction.class, value);
        if (eenum == null) {
            eenum = DeviceMessageControlAction.NAVIGATIONBACK;
        }

        return eenum;
    }

    @Override
    public String toString() {
        return value;
    }
}

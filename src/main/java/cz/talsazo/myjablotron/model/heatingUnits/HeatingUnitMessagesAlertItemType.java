/*
 * Severity enum for alert items, whose @SerializedName values let Gson map the JSON strings
 * default, warning and error onto constants.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitMessagesAlertItemType {

    @SerializedName("default")
    DEFAULT ("default"),
    @SerializedName("warning")
    WARNING ("warning"),
    @SerializedName("error")
    ERROR ("error");

    private String value;

    HeatingUnitMessagesAlertItemType(String value) {
        this.value = value;
    }

    /**
     * Falls back to DEFAULT whenever EnumUtils.searchEnum yields null and returns any match
     * unchanged, so this method never returns null.
     */
    public static HeatingUnitMessagesAlertItemType fromString(String name) {
        HeatingUnitMessagesAlertItemType t = EnumUtils.searchEnum(HeatingUnitMessagesAlertItemType.class, name);
        if (t == null) {
            return HeatingUnitMessagesAlertItemType.DEFAULT;
        } else {
            return t;
        }
    }
}

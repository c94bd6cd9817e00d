/*
 * Alert style enum, whose @SerializedName values let Gson map the JSON strings default, warning
 * and error onto constants.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitMessagesAlertStyle {

    @SerializedName("default")
    DEFAULT ("default"),
    @SerializedName("warning")
    WARNING ("warning"),
    @SerializedName("error")
    ERROR ("error");

    private String value;

    HeatingUnitMessagesAlertStyle(String value) {
        this.value = value;
    }

    /**
     * Returns DEFAULT when EnumUtils.searchEnum yields null and the match otherwise, so callers
     * never receive null.
     */
    public static HeatingUnitMessagesAlertStyle fromString(String name) {
        HeatingUnitMessagesAlertStyle code = EnumUtils.searchEnum(HeatingUnitMessagesAlertStyle.class, name);
        if (code == null) {
            return HeatingUnitMessagesAlertStyle.DEFAULT;
        } else {
            return code;
        }
    }
}

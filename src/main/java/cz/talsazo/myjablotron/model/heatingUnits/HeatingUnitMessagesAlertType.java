/*
 * Alert kind enum, whose @SerializedName values let Gson map default and modal onto constants.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitMessagesAlertType {

    @SerializedName("default")
    DEFAULT ("default"),
    @SerializedName("modal")
    MODAL ("modal");

    private String value;

    HeatingUnitMessagesAlertType(String value) {
        this.value = value;
    }

    /**
     * Any null result from EnumUtils.searchEnum becomes DEFAULT, so this method never returns
     * null.
     */
    public static HeatingUnitMessagesAlertType fromString(String name) {
        HeatingUnitMessagesAlertType code = EnumUtils.searchEnum(HeatingUnitMessagesAlertType.class, name);
        if (code == null) {
            return HeatingUnitMessagesAlertType.DEFAULT;
        } else {
            return code;
        }
    }
}

/*
 * Maps control status strings to six constants, through Gson's SerializedName names when JSON is
 * read and through fromString for other strings.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitDataControlsStatus {
    @SerializedName("disabled")
    DISABLED("disabled"),
    @SerializedName("enabled")
    ENABLED("enabled"),
    @SerializedName("active")
    ACTIVE("active"),
    @SerializedName("not_available")
    NOT_AVAILABLE("not_available"),
    @SerializedName("locked")
    LOCKED("locked"),
    @SerializedName("waiting")
    WAITING("waiting");

    private String value;

    HeatingUnitDataControlsStatus(String value) {
        this.value = value;
    }

    /**
     * Looks the name up with EnumUtils.searchEnum and turns a null result into DISABLED, so this
     * method never returns null.
     */
    public static HeatingUnitDataControlsStatus fromString(String name) {
        HeatingUnitDataControlsStatus status = EnumUtils.searchEnum(HeatingUnitDataControlsStatus.class, name);
        return status != null ? status : DISABLED;
    }
}

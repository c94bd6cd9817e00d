/*
 * Enum of connected-service states. @SerializedName binds the matching JSON text to each constant.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitConnectedServicesStatus {
    @SerializedName("disabled")
    DISABLED("disabled"),
    @SerializedName("enabled")
    ENABLED("enabled"),
    @SerializedName("deleted")
    DELETED("deleted");

    private String value;

    HeatingUnitConnectedServicesStatus(String value) {
        this.value = value;
    }

    /**
     * Any text the lookup does not resolve reads as DISABLED, so the method never returns null.
     */
    public static HeatingUnitConnectedServicesStatus fromString(String text) {
        HeatingUnitConnectedServicesStatus status = EnumUtils.searchEnum(HeatingUnitConnectedServicesStatus.class, text);

        if (status == null) {
            return HeatingUnitConnectedServicesStatus.DISABLED;
        }

        return status;
    }

}

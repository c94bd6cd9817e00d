package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Typ události.
 */
@ApiModel(description = "Typ události.")
public enum ServiceWarningStatus {
    SERVICE("SERVICE"),
    ALARM("ALARM"),
    TAMPER("TAMPER");

    private String value;

    ServiceWarningStatus(String value){
        this.value = value;
    }

    /**
     * Get enum value of string
     *
     * @param text search enum name
     * @return high level enum {@link ServiceWarningStatus}
     * @see EnumUtils#searchEnum
     */
    public static ServiceWarningStatus fromString(String text) {
        ServiceWarningStatus lowLevelEnum = EnumUtils.searchEnum(ServiceWarningStatus.class, text);
        // When the search yields null, null is returned instead of a default.
        if (lowLevelEnum != null) {
            return lowLevelEnum;
        }
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf (value);
    }
}

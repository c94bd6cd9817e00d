package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Typ sdílení.
 */
@ApiModel(description = "Typ sdílení.")
public enum ServiceShareStatus {
    OWNER("OWNER"),
    OWNER_SHARED("OWNER_SHARED"),
    SHARED("SHARED");

    private String value;

    ServiceShareStatus(String value){
        this.value = value;
    }

    /**
     * Get enum value of string
     *
     * @param text search enum name
     * @return high level enum {@link ServiceShareStatus}
     * @see EnumUtils#searchEnum
     */
    public static ServiceShareStatus fromString(String text) {
        ServiceShareStatus lowLevelEnum = EnumUtils.searchEnum(ServiceShareStatus.class, text);
        // When the search yields null, null is returned rather than a default constant.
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

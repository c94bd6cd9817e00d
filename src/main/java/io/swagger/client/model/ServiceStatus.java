package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Stav služby.
 */
@ApiModel(description = "Stav služby.")
public enum ServiceStatus {
    /**
     * Gson binds these by constant name; each value string repeats the name, so toString and
     * name() agree.
     */
    ENABLED("ENABLED"),
    DISABLED("DISABLED");

    private String value;

    ServiceStatus(String value){
        this.value = value;
    }

    /**
     * Get enum value of string
     *
     * @param text search enum name
     * @return high level enum {@link ServiceStatus}
     * @see EnumUtils#searchEnum
     */
    public static ServiceStatus fromString(String text) {
        ServiceStatus lowLevelEnum = EnumUtils.searchEnum(ServiceStatus.class, text);
        // When the search yields null, null is returned; callers must handle that.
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

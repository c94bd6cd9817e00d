package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Filtr na viditelnost služeb
 */
@ApiModel(description = "Filtr na viditelnost služeb")
public enum ServiceVisibility {
    /**
     * Value strings repeat the constant names, so toString returns the same text as name(), and
     * Gson binds these by that name.
     */
    DEFAULT("DEFAULT"),
    VISIBLE("VISIBLE"),
    HIDDEN("HIDDEN");

    private String value;

    ServiceVisibility(String value){
        this.value = value;
    }

    /**
     * Get enum value of string
     *
     * @param text search enum name
     * @return high level enum {@link ServiceVisibility}
     * @see EnumUtils#searchEnum
     */
    public static ServiceVisibility fromString(String text) {
        ServiceVisibility lowLevelEnum = EnumUtils.searchEnum(ServiceVisibility.class, text);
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

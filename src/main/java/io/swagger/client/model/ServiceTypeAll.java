package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Typ MyTALSAZO služby (shodný s tím co vrací funkce pro widget data).
 */
@ApiModel(description = "Typ MyTALSAZO služby (shodný s tím co vrací funkce pro widget data).")
public enum ServiceTypeAll {
    /**
     * Used for service-type in the service list. Gson matches by constant name, and a type string
     * not listed here deserializes to null rather than failing.
     */
    AC116LY("AC116LY"),
    ATHOS("ATHOS"),
    ATHOS2("ATHOS2"),
    AZOR("AZOR"),
    FUTURA("FUTURA"),
    GD02("GD02"),
    GD04K("GD04K"),
    JA10("JA10"),
    JA100("JA100"),
    JA100F("JA100F"),
    JA90("JA90"),
    LOGBOOK("LOGBOOK"),
    OASIS("OASIS"),
    TCU("TCU"),
    AURA("AURA");

    private String value;

    ServiceTypeAll(String value){
        this.value = value;
    }

    /**
     * Get enum value of string
     *
     * @param text search enum name
     * @return high level enum {@link ServiceTypeAll}
     * @see EnumUtils#searchEnum
     */
    public static ServiceTypeAll fromString(String text) {
        ServiceTypeAll lowLevelEnum = EnumUtils.searchEnum(ServiceTypeAll.class, text);
        if (lowLevelEnum != null) {
            return lowLevelEnum;
        }
        return null;
    }

    @Override
    public String toString() {
        // The value string always equals the constant name, so this returns the same text as
        // name().
        return String.valueOf (value);
    }
}

/*
 * Lists button styles, default, highlighted and input, with JSON names given by Gson
 * SerializedName.
 */
package cz.dalmenia.dynforms.model;

import com.google.gson.annotations.SerializedName;

import cz.dalmenia.dynforms.EnumUtils;

import java.io.Serializable;

public enum PropertiesButtonTypeEnum implements Serializable {

    @SerializedName("")
    DEFAULT("default"),
    @SerializedName("highlighted")
    HIGHLIGHTED("highlighted"),
    @SerializedName("input")
    INPUT("input");

    private String value;

    PropertiesButtonTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Same fallback as the other enums: the EnumUtils.searchEnum result, or DEFAULT when that is
     * null.
     */
    public static PropertiesButtonTypeEnum fromString(String value) {

        PropertiesButtonTypeEnum pbte = EnumUtils.searchEnum(PropertiesButtonTypeEnum.class, value);

        if (pbte != null)
            return pbte;

        return DEFAULT;
    }

}

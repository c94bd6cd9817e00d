/*
 * Names button actions, default or submit, with Gson SerializedName giving each JSON form.
 */
package cz.dalmenia.dynforms.model;

import com.google.gson.annotations.SerializedName;

import cz.dalmenia.dynforms.EnumUtils;

import java.io.Serializable;

public enum PropertiesButtonActionEnum implements Serializable {

    @SerializedName("")
    DEFAULT("default"),
    @SerializedName("submit")
    SUBMIT("submit");

    private String value;

    PropertiesButtonActionEnum(String value) {
        this.value = value;
    }

    /**
     * Resolves through EnumUtils.searchEnum; a null result becomes DEFAULT, so this method never
     * returns null.
     */
    public static PropertiesButtonActionEnum fromString(String value) {

        PropertiesButtonActionEnum pbae = EnumUtils.searchEnum(PropertiesButtonActionEnum.class, value);

        if (pbae != null)
            return pbae;

        return DEFAULT;
    }
}

/*
 * Classes a form message as default or error, mapped to JSON through Gson SerializedName.
 */
package cz.dalmenia.dynforms.model;

import com.google.gson.annotations.SerializedName;

import cz.dalmenia.dynforms.EnumUtils;

import java.io.Serializable;

public enum MessageTypeEnum implements Serializable {


    @SerializedName("")
    DEFAULT("default"),
    @SerializedName("error")
    ERROR("error");

    private String value;

    MessageTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Uses EnumUtils.searchEnum and returns DEFAULT in place of a null result, so callers never
     * receive null.
     */
    public static MessageTypeEnum fromString(String value) {

        MessageTypeEnum mte = EnumUtils.searchEnum(MessageTypeEnum.class, value);

        if (mte != null)
            return mte;

        return DEFAULT;

    }
}

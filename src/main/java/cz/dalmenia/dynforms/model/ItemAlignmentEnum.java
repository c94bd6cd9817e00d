/*
 * Maps alignment strings to constants; Gson reads and writes the SerializedName text, while
 * toString returns the separate value string.
 */
package cz.dalmenia.dynforms.model;

import com.google.gson.annotations.SerializedName;

import cz.dalmenia.dynforms.EnumUtils;

import java.io.Serializable;

public enum ItemAlignmentEnum implements Serializable{


    @SerializedName("")
    DEFAULT("default"),
    @SerializedName("left")
    LEFT("left"),
    @SerializedName("right")
    RIGHT("right"),
    @SerializedName("center")
    CENTER("center");

    private String value;

    ItemAlignmentEnum(String value) {
        this.value = value;
    }

    /**
     * Falls back to DEFAULT when EnumUtils.searchEnum returns null, so the result is never null.
     */
    public static ItemAlignmentEnum fromString(String value) {

        ItemAlignmentEnum iae = EnumUtils.searchEnum(ItemAlignmentEnum.class, value);

        if (iae != null)
            return iae;

        return DEFAULT;

    }

    /**
     * Returns value, e.g. LEFT gives "left" and DEFAULT gives "default", which differs from
     * DEFAULT's SerializedName.
     */
    @Override
    public String toString() {
        return value;
    }
}

/*
 * Lists optional input features; each constant is tied to its JSON name through Gson's
 * SerializedName and holds the same string in value.
 */
package cz.dalmenia.dynforms.model;

import com.google.gson.annotations.SerializedName;

import cz.dalmenia.dynforms.EnumUtils;

import java.io.Serializable;

public enum FeaturesEnum implements Serializable {

    @SerializedName("unknown")
    UNKNOWN("unknown"),
    @SerializedName("barcodeReader")
    BARCODEREADER("barcodeReader");

    private String value;

    FeaturesEnum(String value) {
        this.value = value;
    }

    /**
     * Delegates lookup to EnumUtils.searchEnum and maps a null result to UNKNOWN, so this method
     * never returns null.
     */
    public static FeaturesEnum fromString(String value) {

        FeaturesEnum fe = EnumUtils.searchEnum(FeaturesEnum.class, value);

        if (fe != null)
            return fe;

        return UNKNOWN;

    }
}

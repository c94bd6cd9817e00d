/*
 * Enumerates the sixteen item kinds a form can hold, such as headline, label, group, text, slider
 * and autocomplete. Each constant carries a Gson SerializedName for JSON and a value string; for
 * every constant but DEFAULT the two match.
 */
package cz.dalmenia.dynforms.model;

import com.google.gson.annotations.SerializedName;

import cz.dalmenia.dynforms.EnumUtils;

import java.io.Serializable;

public enum ItemTypeEnum implements Serializable{

    /**
     * DEFAULT is also what fromString returns when no constant is found.
     */
    @SerializedName("")
    DEFAULT("default"),
    @SerializedName("headline")
    HEADLINE("headline"),
    @SerializedName("label")
    LABEL("label"),
    @SerializedName("group")
    GROUP("group"),
    @SerializedName("text")
    TEXT("text"),
    @SerializedName("checkbox")
    CHECKBOX("checkbox"),
    @SerializedName("radio")
    RADIO("radio"),
    @SerializedName("list")
    LIST("list"),
    @SerializedName("confirmationList")
    CONFIRMATIONLIST("confirmationList"),
    @SerializedName("link")
    LINK("link"),
    @SerializedName("select")
    SELECT("select"),
    @SerializedName("button")
    BUTTON("button"),
    @SerializedName("autocomplete")
    AUTOCOMPLETE("autocomplete"),
    @SerializedName("slider")
    SLIDER("slider"),
    @SerializedName("dualSlider")
    DUALSLIDER("dualSlider"),
    @SerializedName("confirmationDialog")
    CONFIRMATIONDIALOG("confirmationDialog");

    /**
     * There is no toString override, so toString yields the constant name, e.g. CONFIRMATIONLIST,
     * not this string.
     */
    private String value;

    ItemTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns the constant found by EnumUtils.searchEnum, or DEFAULT when that is null; a lookup
     * that finds nothing therefore yields DEFAULT rather than null.
     */
    public static ItemTypeEnum fromString(String value) {

        ItemTypeEnum ite = EnumUtils.searchEnum(ItemTypeEnum.class, value);

        if (ite != null)
            return ite;

        return DEFAULT;

    }
}

/*
 * Maps a heating unit's technical-access setting between its JSON strings (deny, basic, full) and
 * enum constants. Gson reads the annotations, while fromString and toString convert by hand.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitSettingsTechnicalAccess {
    @SerializedName("deny")
    DENY("deny"),
    @SerializedName("basic")
    BASIC("basic"),
    @SerializedName("full")
    FULL("full");

    private String value;

    HeatingUnitSettingsTechnicalAccess(String value) {
        this.value = value;
    }

    /**
     * Falls back to DENY whenever EnumUtils.searchEnum returns null for text.
     */
    public static HeatingUnitSettingsTechnicalAccess fromString(String text) {
        HeatingUnitSettingsTechnicalAccess data = EnumUtils.searchEnum(HeatingUnitSettingsTechnicalAccess.class, text);
        return (data == null) ? DENY : data;
    }

    @Override
    public String toString() {
        return value;
    }
}

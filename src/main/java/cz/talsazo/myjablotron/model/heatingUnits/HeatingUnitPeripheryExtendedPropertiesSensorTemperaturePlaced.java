/*
 * Placement enum for temperature sensors, whose @SerializedName values let Gson map default,
 * inside and outside onto constants. HeatingUnitPeripheryExtendedProperties.getPlaced converts its
 * stored string through fromString.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced {

    @SerializedName("default")
    DEFAULT ("default"),
    @SerializedName("inside")
    INSIDE ("inside"),
    @SerializedName("outside")
    OUTSIDE ("outside");

    private String value;

    HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced(String value) {
        this.value = value;
    }

    /**
     * Returns DEFAULT when EnumUtils.searchEnum yields null and the match otherwise. For that
     * reason neither this method nor getPlaced ever returns null.
     */
    public static HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced fromString(String name) {
        HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced code = EnumUtils.searchEnum(HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.class, name);
        if (code == null) {
            return HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.DEFAULT;
        } else {
            return code;
        }
    }
}

package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

/**
 * A list of MediaDetailStructure with all ArrayList behavior. Only equals, hashCode and toString
 * are overridden here.
 */
@ApiModel(description = "Pole mediálních souborů, seřazených od nejnovější po nejstarší, vrací se vždy, může být prázdné pole. Upozornění, thumbnail URL je generována s určitou platností, není možné jí tedy cachovat lokálně v DB. Datum expirace dané url bude zjistitelný z parametru v url.")

public class MediaStructure extends ArrayList<MediaDetailStructure> {


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two instances are equal when their list contents are equal
        return super.equals(o);
    }

    @Override
    public String toString() {
        // The list prints inside the wrapper using ArrayList's format, so an empty list shows as
        // "[]".
        String sb = "class MediaStructure {\n" +
        "  " + super.toString() +
        "\n" +
        "}\n";
        return sb;
    }

    /**
     * The constant hash agrees with equals, since equal instances share it, so every instance
     * lands in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 17;
    }
}

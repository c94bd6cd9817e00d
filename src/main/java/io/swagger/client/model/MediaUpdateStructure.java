package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

/**
 * A list of MediaupdatestructureInner that keeps ArrayList insertion order.
 */
@ApiModel(description = "Vrací se v případě, že se k již vykreslené mediální události došlo ke změně (expirovalo video apod.)")

public class MediaUpdateStructure extends ArrayList<MediaupdatestructureInner> {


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
        String sb = "class MediaUpdateStructure {\n" +
        "  " + super.toString() +
        "\n" +
        "}\n";
        return sb;
    }

    /**
     * The constant 17 is consistent with equals, since equal lists share it.
     */
    @Override
    public int hashCode() {
        return 17;
    }
}

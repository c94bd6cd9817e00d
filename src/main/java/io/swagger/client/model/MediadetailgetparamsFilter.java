/*
 * Holds the nested filter object of MediaDetailGetParams: a current-media-id string and an
 * EventMediaWantedTypes value under the key wanted. MediaDetailGetParams.equals and hashCode call
 * this class's equals and hashCode. These two must stay consistent with each other for the outer
 * object's equality and hashing to hold.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class MediadetailgetparamsFilter {

    @SerializedName("current-media-id")
    private String currentMediaId = null;
    /**
     * Equality and hashing of this field are left to EventMediaWantedTypes, and a null value
     * compares equal only to another null.
     */
    @SerializedName("wanted")
    private EventMediaWantedTypes wanted = null;

    /**
     * Get currentMediaId
     *
     * @return currentMediaId
     **/
    @ApiModelProperty(value = "")

    public String getCurrentMediaId() {
        return currentMediaId;
    }

    public void setCurrentMediaId(String currentMediaId) {
        this.currentMediaId = currentMediaId;
    }

    /**
     * Get wanted
     *
     * @return wanted
     **/
    @ApiModelProperty(value = "")

    public EventMediaWantedTypes getWanted() {
        return wanted;
    }

    public void setWanted(EventMediaWantedTypes wanted) {
        this.wanted = wanted;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediadetailgetparamsFilter mediadetailgetparamsFilter = (MediadetailgetparamsFilter) o;
        return (this.currentMediaId == null ? mediadetailgetparamsFilter.currentMediaId == null : this.currentMediaId.equals(mediadetailgetparamsFilter.currentMediaId)) &&
                (this.wanted == null ? mediadetailgetparamsFilter.wanted == null : this.wanted.equals(mediadetailgetparamsFilter.wanted));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With both fields null the result is (31 * 17) * 31 = 16337. That value becomes the
        // filter term of the outer MediaDetailGetParams hash whenever the filter object itself is
        // non-null.
        result = 31 * result + (this.currentMediaId == null ? 0 : this.currentMediaId.hashCode());
        result = 31 * result + (this.wanted == null ? 0 : this.wanted.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // MediaDetailGetParams.toString embeds this multi-line text as it is.
        String sb = "class MediadetailgetparamsFilter {\n" +
        "  currentMediaId: " +
        this.currentMediaId +
        "\n" +
        "  wanted: " +
        this.wanted +
        "\n" +
        "}\n";
        return sb;
    }
}

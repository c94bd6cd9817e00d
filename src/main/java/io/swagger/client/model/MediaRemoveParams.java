/*
 * Wraps the one event-media-id string of a request body, keyed for Gson by its hyphenated name.
 * equals, hashCode and toString are all based on that single field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class MediaRemoveParams {

    /**
     * Not marked required in the API metadata, and it starts null; Gson leaves it null when the
     * key is absent.
     */
    @SerializedName("event-media-id")
    private String eventMediaId = null;

    /**
     * Get eventMediaId
     *
     * @return eventMediaId
     **/
    @ApiModelProperty(value = "")

    public String getEventMediaId() {
        return eventMediaId;
    }

    public void setEventMediaId(String eventMediaId) {
        this.eventMediaId = eventMediaId;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaRemoveParams mediaRemoveParams = (MediaRemoveParams) o;
        // Two instances with null ids are equal, and both hash to 31 * 17 = 527.
        return (this.eventMediaId == null ? mediaRemoveParams.eventMediaId == null : this.eventMediaId.equals(mediaRemoveParams.eventMediaId));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (this.eventMediaId == null ? 0 : this.eventMediaId.hashCode());
        return result;
    }


    @Override
    public String toString() {
        String sb = "class MediaRemoveParams {\n" +
        "  eventMediaId: " +
        this.eventMediaId +
        "\n" +
        "}\n";
        return sb;
    }
}

/*
 * Carries the body of a media-detail request: a numeric service id, an optional event media id
 * string and an optional nested MediadetailgetparamsFilter, each tied to its hyphenated JSON key
 * by Gson. equals compares all three fields and calls the filter's own equals. hashCode folds the
 * same three fields in the same order, so equal instances hash alike.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class MediaDetailGetParams {

    /**
     * A primitive long, so it is never null: an instance that was never given a service id carries
     * 0.
     */
    @SerializedName("service-id")
    private long serviceId = 0L;
    @SerializedName("event-media-id")
    private String eventMediaId = null;
    @SerializedName("filter")
    private MediadetailgetparamsFilter filter = null;

    /**
     * Get serviceId
     *
     * @return serviceId
     **/
    @ApiModelProperty(required = true, value = "")

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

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

    /**
     * Get filter
     *
     * @return filter
     **/
    @ApiModelProperty(value = "")

    public MediadetailgetparamsFilter getFilter() {
        return filter;
    }

    public void setFilter(MediadetailgetparamsFilter filter) {
        this.filter = filter;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaDetailGetParams mediaDetailGetParams = (MediaDetailGetParams) o;
        return (this.serviceId == mediaDetailGetParams.serviceId) &&
                (this.eventMediaId == null ? mediaDetailGetParams.eventMediaId == null : this.eventMediaId.equals(mediaDetailGetParams.eventMediaId)) &&
                (this.filter == null ? mediaDetailGetParams.filter == null : this.filter.equals(mediaDetailGetParams.filter));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Zero contributes 0, and any other id contributes the hash of its decimal text. For
        // example, 5 gives "5".hashCode() = 53, so result becomes 31 * 17 + 53 = 580.
        result = 31 * result + (this.serviceId == 0L ? 0 : String.valueOf(this.serviceId).hashCode());
        result = 31 * result + (this.eventMediaId == null ? 0 : this.eventMediaId.hashCode());
        result = 31 * result + (this.filter == null ? 0 : this.filter.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // The filter is rendered by its own toString, so its multi-line block appears inline after
        // "filter: ", and a null filter prints as null.
        String sb = "class MediaDetailGetParams {\n" +
        "  serviceId: " +
        this.serviceId +
        "\n" +
        "  eventMediaId: " +
        this.eventMediaId +
        "\n" +
        "  filter: " +
        this.filter +
        "\n" +
        "}\n";
        return sb;
    }
}

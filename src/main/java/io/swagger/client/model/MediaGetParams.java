/*
 * Holds the request body for listing media: a required int service id and limit, optional string
 * bounds by date, by event media id and by update time, a nested EventMediaFilter and an
 * EventMeta. Gson maps each field to the hyphenated key in its SerializedName. equals, hashCode
 * and toString each walk all ten fields in declaration order. Adding a field therefore means
 * changing all three, plus adding a getter and setter, so that equal instances keep hashing alike.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class MediaGetParams {

    /**
     * A primitive int, so an instance that was never given a service id carries 0 rather than
     * null.
     */
    @SerializedName("service-id")
    private int serviceId = 0;
    /**
     * The date, id and update bounds are plain strings. This class neither parses them nor checks
     * their format, nor that a from value comes before its to value.
     */
    @SerializedName("date-from")
    private String dateFrom = null;
    @SerializedName("event-media-id-from")
    private String eventMediaIdFrom = null;
    @SerializedName("date-to")
    private String dateTo = null;
    @SerializedName("event-media-id-to")
    private String eventMediaIdTo = null;
    @SerializedName("update-from")
    private String updateFrom = null;
    @SerializedName("last-update")
    private String lastUpdate = null;
    /**
     * Also primitive and marked required: a limit left unset is 0, which this class does not
     * reject.
     */
    @SerializedName("limit")
    private int limit = 0;
    @SerializedName("filter")
    private EventMediaFilter filter = null;
    /**
     * Held as an opaque nested object; this class only stores it, compares it and prints it.
     */
    @SerializedName("meta")
    private EventMeta meta = null;

    /**
     * Get serviceId
     *
     * @return serviceId
     **/
    @ApiModelProperty(required = true, value = "")

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Get dateFrom
     *
     * @return dateFrom
     **/
    @ApiModelProperty(value = "")

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    /**
     * Get eventMediaIdFrom
     *
     * @return eventMediaIdFrom
     **/
    @ApiModelProperty(value = "")

    public String getEventMediaIdFrom() {
        return eventMediaIdFrom;
    }

    public void setEventMediaIdFrom(String eventMediaIdFrom) {
        this.eventMediaIdFrom = eventMediaIdFrom;
    }

    /**
     * Get dateTo
     *
     * @return dateTo
     **/
    @ApiModelProperty(value = "")

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * Get eventMediaIdTo
     *
     * @return eventMediaIdTo
     **/
    @ApiModelProperty(value = "")

    public String getEventMediaIdTo() {
        return eventMediaIdTo;
    }

    public void setEventMediaIdTo(String eventMediaIdTo) {
        this.eventMediaIdTo = eventMediaIdTo;
    }

    /**
     * Get updateFrom
     *
     * @return updateFrom
     **/
    @ApiModelProperty(value = "")

    public String getUpdateFrom() {
        return updateFrom;
    }

    public void setUpdateFrom(String updateFrom) {
        this.updateFrom = updateFrom;
    }

    /**
     * Get lastUpdate
     *
     * @return lastUpdate
     **/
    @ApiModelProperty(value = "")

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Get limit
     *
     * @return limit
     **/
    @ApiModelProperty(required = true, value = "")

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Get filter
     *
     * @return filter
     **/
    @ApiModelProperty(value = "")

    public EventMediaFilter getFilter() {
        return filter;
    }

    public void setFilter(EventMediaFilter filter) {
        this.filter = filter;
    }

    /**
     * Get meta
     *
     * @return meta
     **/
    @ApiModelProperty(value = "")

    public EventMeta getMeta() {
        return meta;
    }

    public void setMeta(EventMeta meta) {
        this.meta = meta;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            // Using getClass rather than instanceof means an instance of a subclass is never equal
            // to a plain MediaGetParams.
            return false;
        }
        MediaGetParams mediaGetParams = (MediaGetParams) o;
        // Primitives are compared with ==, and each reference field is compared null-safely. Two
        // instances with the same fields set and the rest null are therefore equal. Equality of
        // filter and meta rests on those classes' own equals.
        return (this.serviceId == mediaGetParams.serviceId) &&
                (this.dateFrom == null ? mediaGetParams.dateFrom == null : this.dateFrom.equals(mediaGetParams.dateFrom)) &&
                (this.eventMediaIdFrom == null ? mediaGetParams.eventMediaIdFrom == null : this.eventMediaIdFrom.equals(mediaGetParams.eventMediaIdFrom)) &&
                (this.dateTo == null ? mediaGetParams.dateTo == null : this.dateTo.equals(mediaGetParams.dateTo)) &&
                (this.eventMediaIdTo == null ? mediaGetParams.eventMediaIdTo == null : this.eventMediaIdTo.equals(mediaGetParams.eventMediaIdTo)) &&
                (this.updateFrom == null ? mediaGetParams.updateFrom == null : this.updateFrom.equals(mediaGetParams.updateFrom)) &&
                (this.lastUpdate == null ? mediaGetParams.lastUpdate == null : this.lastUpdate.equals(mediaGetParams.lastUpdate)) &&
                (this.limit == mediaGetParams.limit) &&
                (this.filter == null ? mediaGetParams.filter == null : this.filter.equals(mediaGetParams.filter)) &&
                (this.meta == null ? mediaGetParams.meta == null : this.meta.equals(mediaGetParams.meta));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // An int field enters as the hash of its decimal text unless it is zero. For example,
        // serviceId 12 gives "12".hashCode() = 49 * 31 + 50 = 1569, so result becomes 31 * 17 +
        // 1569 = 2096.
        result = 31 * result + (this.serviceId == 0 ? 0 : String.valueOf(this.serviceId).hashCode());
        result = 31 * result + (this.dateFrom == null ? 0 : this.dateFrom.hashCode());
        result = 31 * result + (this.eventMediaIdFrom == null ? 0 : this.eventMediaIdFrom.hashCode());
        result = 31 * result + (this.dateTo == null ? 0 : this.dateTo.hashCode());
        result = 31 * result + (this.eventMediaIdTo == null ? 0 : this.eventMediaIdTo.hashCode());
        result = 31 * result + (this.updateFrom == null ? 0 : this.updateFrom.hashCode());
        result = 31 * result + (this.lastUpdate == null ? 0 : this.lastUpdate.hashCode());
        // Each step multiplies by 31 before adding, so over ten fields the running int routinely
        // overflows. Java wraps it silently, and equal instances still get the same result.
        result = 31 * result + (this.limit == 0 ? 0 : String.valueOf(this.limit).hashCode());
        result = 31 * result + (this.filter == null ? 0 : this.filter.hashCode());
        result = 31 * result + (this.meta == null ? 0 : this.meta.hashCode());
        return result;
    }


    @Override
    public String toString() {
        // Nested filter and meta print through their own toString, and null fields print as null.
        String sb = "class MediaGetParams {\n" +
        "  serviceId: " +
        this.serviceId +
        "\n" +
        "  dateFrom: " +
        this.dateFrom +
        "\n" +
        "  eventMediaIdFrom: " +
        this.eventMediaIdFrom +
        "\n" +
        "  dateTo: " +
        this.dateTo +
        "\n" +
        "  eventMediaIdTo: " +
        this.eventMediaIdTo +
        "\n" +
        "  updateFrom: " +
        this.updateFrom +
        "\n" +
        "  lastUpdate: " +
        this.lastUpdate +
        "\n" +
        "  limit: " +
        this.limit +
        "\n" +
        "  filter: " +
        this.filter +
        "\n" +
        "  meta: " +
        this.meta +
        "\n" +
        "}\n";
        return sb;
    }
}

/*
 * Parameters of an event-history query. Setters fill them, and Gson writes them under the
 * hyphenated keys, with the filter and meta nested as EventFilter and EventMeta.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventHistoryGetParams {
  /**
   * An int, never null: if setServiceId is not called, 0 is sent.
   */
  @SerializedName("service-id")
  private int serviceId;
  /**
   * Dates and event ids stay raw strings; no format is checked here.
   */
  @SerializedName("date-from")
  private String dateFrom = null;
  @SerializedName("event-id-from")
  private String eventIdFrom = null;
  @SerializedName("date-to")
  private String dateTo = null;
  @SerializedName("event-id-to")
  private String eventIdTo = null;
  @SerializedName("update-from")
  private String updateFrom = null;
  /**
   * Also an int, so an unset limit goes out as 0 rather than being left out.
   */
  @SerializedName("limit")
  private int limit;
  @SerializedName("filter")
  private EventFilter filter = null;
  @SerializedName("meta")
  private EventMeta meta = null;

  public void setServiceId(int serviceId) {
    this.serviceId = serviceId;
  }

  public void setDateFrom(String dateFrom) {
    this.dateFrom = dateFrom;
  }

  public void setEventIdFrom(String eventIdFrom) {
    this.eventIdFrom = eventIdFrom;
  }

  public void setDateTo(String dateTo) {
    this.dateTo = dateTo;
  }

  public void setEventIdTo(String eventIdTo) {
    this.eventIdTo = eventIdTo;
  }

  public void setUpdateFrom(String updateFrom) {
    this.updateFrom = updateFrom;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setFilter(EventFilter filter) {
    this.filter = filter;
  }

  public void setMeta(EventMeta meta) {
    this.meta = meta;
  }
}

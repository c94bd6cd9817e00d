/*
 * Envelope of an event-history answer: the numeric HTTP code and the data with events, updates and
 * a checksum meta.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventHistoryGetResponse {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private EventhistorygetresponseData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public EventhistorygetresponseData getData() {
    return data;
  }
}

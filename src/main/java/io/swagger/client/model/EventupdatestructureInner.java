/*
 * An update entry: an event id and a media list, both read-only and null if absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventupdatestructureInner {
  @SerializedName("event-id")
  private String eventId = null;
  @SerializedName("media")
  private EventMedia media = null;

  public String getEventId() {
    return eventId;
  }

  public EventMedia getMedia() {
    return media;
  }
}

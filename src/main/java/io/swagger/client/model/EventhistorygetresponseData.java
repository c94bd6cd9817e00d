/*
 * Data of an event-history answer: the events, update entries keyed by event id, and a meta with
 * the checksum. Each is null if its key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventhistorygetresponseData {
  @SerializedName("events")
  private EventStructure events = null;
  @SerializedName("update")
  private EventUpdateStructure update = null;
  @SerializedName("meta")
  private EventhistorygetresponseDataMeta meta = null;

  public EventStructure getEvents() {
    return events;
  }

  public EventUpdateStructure getUpdate() {
    return update;
  }

  public EventhistorygetresponseDataMeta getMeta() {
    return meta;
  }
}

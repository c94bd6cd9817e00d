/*
 * Filter sent inside EventHistoryGetParams. It holds two string lists, event and event-group, each
 * built by the caller and null until its setter runs.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventFilter {
  @SerializedName("event")
  private EventType event = null;
  @SerializedName("event-group")
  private EventGroupType eventGroup = null;

  public EventType getEvent() {
    return event;
  }

  public void setEvent(EventType event) {
    this.event = event;
  }

  public EventGroupType getEventGroup() {
    return eventGroup;
  }

  public void setEventGroup(EventGroupType eventGroup) {
    this.eventGroup = eventGroup;
  }
}

/*
 * One event of the history list, with its text, icon type, invoker and section as raw strings and
 * its media as a list. Only media has a setter, so callers can swap the media list of a parsed
 * event while the other fields stay as deserialized.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventstructureInner {
  @SerializedName("id")
  private String id = null;
  @SerializedName("date")
  private String date = null;
  @SerializedName("event-text")
  private String eventText = null;
  @SerializedName("icon-type")
  private String iconType = null;
  @SerializedName("invoker-name")
  private String invokerName = null;
  @SerializedName("invoker-type")
  private String invokerType = null;
  @SerializedName("section-name")
  private String sectionName = null;
  /**
   * Null when the event has no media key, so check it before iterating.
   */
  @SerializedName("media")
  private EventMedia media = null;

  public String getId() {
    return id;
  }

  public String getDate() {
    return date;
  }

  public String getEventText() {
    return eventText;
  }

  public String getIconType() {
    return iconType;
  }

  public String getInvokerName() {
    return invokerName;
  }

  public String getInvokerType() {
    return invokerType;
  }

  public String getSectionName() {
    return sectionName;
  }

  public EventMedia getMedia() {
    return media;
  }

  public void setMedia(EventMedia media) {
    this.media = media;
  }
}

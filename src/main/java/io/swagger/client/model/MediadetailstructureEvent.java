/*
 * Event summary nested in a media detail: id, date, text, invoker name and type, and section name,
 * all kept as raw strings. Unlike EventstructureInner it has no icon type or media list, and every
 * field has a setter, so it can be built by hand as well as parsed.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class MediadetailstructureEvent {
  @SerializedName("id")
  private String id = null;
  @SerializedName("date")
  private String date = null;
  @SerializedName("event-text")
  private String eventText = null;
  @SerializedName("invoker-name")
  private String invokerName = null;
  @SerializedName("invoker-type")
  private String invokerType = null;
  @SerializedName("section-name")
  private String sectionName = null;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * The date is kept as text; any parsing or format check is left to callers.
   */
  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getEventText() {
    return eventText;
  }

  public void setEventText(String eventText) {
    this.eventText = eventText;
  }

  public String getInvokerName() {
    return invokerName;
  }

  public void setInvokerName(String invokerName) {
    this.invokerName = invokerName;
  }

  public String getInvokerType() {
    return invokerType;
  }

  public void setInvokerType(String invokerType) {
    this.invokerType = invokerType;
  }

  public String getSectionName() {
    return sectionName;
  }

  public void setSectionName(String sectionName) {
    this.sectionName = sectionName;
  }
}

/*
 * One medium attached to an event, read from JSON by Gson. Every field except id has a setter, so
 * a parsed entry keeps its id while type, status, date, quality, thumbnail URL and invoker name
 * can be overwritten in place.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventmediaInner {
  /**
   * No setter: id comes only from deserialization.
   */
  @SerializedName("id")
  private String id = null;
  @SerializedName("type")
  private String type = null;
  @SerializedName("status")
  private String status = null;
  @SerializedName("date")
  private String date = null;
  /**
   * Shares the SD/HD enum with GetPhotoParams; a quality string other than SD or HD parses to
   * null.
   */
  @SerializedName("quality")
  private GetPhotoParams.EventMediaQualityEnum quality = null;
  @SerializedName("thumbnail-url")
  private String thumbnailUrl = null;
  @SerializedName("invoker-name")
  private String invokerName = null;

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public GetPhotoParams.EventMediaQualityEnum getQuality() {
    return quality;
  }

  public void setQuality(GetPhotoParams.EventMediaQualityEnum quality) {
    this.quality = quality;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public String getInvokerName() {
    return invokerName;
  }

  public void setInvokerName(String invokerName) {
    this.invokerName = invokerName;
  }
}

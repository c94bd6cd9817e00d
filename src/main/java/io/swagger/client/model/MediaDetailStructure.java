/*
 * Full detail of one medium as Gson reads and writes it. It holds ids, type, status and date as
 * raw strings, the current quality, the qualities on offer, thumbnail and video URLs, the invoker
 * and the event the medium belongs to. Every field has a getter and a setter, and each stays null
 * until it is set or filled from a present key.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class MediaDetailStructure {
  @SerializedName("id")
  private String id = null;
  @SerializedName("object-device-id")
  private String objectDeviceId = null;
  @SerializedName("type")
  private String type = null;
  @SerializedName("status")
  private String status = null;
  @SerializedName("date")
  private String date = null;
  /**
   * Uses the shared SD/HD enum: quality HD parses to HD, while an unknown value such as lowercase
   * hd parses to null.
   */
  @SerializedName("quality")
  private GetPhotoParams.EventMediaQualityEnum quality = null;
  /**
   * A list of the same enum, so available-quality [SD, HD] gives a two-item list; an unknown item
   * in it becomes a null element.
   */
  @SerializedName("available-quality")
  private EventMediaAvailableQuality availableQuality = null;
  @SerializedName("thumbnail-url")
  private String thumbnailUrl = null;
  /**
   * Raw URL text; it is not checked or parsed here.
   */
  @SerializedName("video-url")
  private String videoUrl = null;
  @SerializedName("invoker-name")
  private String invokerName = null;
  /**
   * A nested event summary in the MediadetailstructureEvent shape, not the history list's
   * EventstructureInner.
   */
  @SerializedName("event")
  private MediadetailstructureEvent event = null;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getObjectDeviceId() {
    return objectDeviceId;
  }

  public void setObjectDeviceId(String objectDeviceId) {
    this.objectDeviceId = objectDeviceId;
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

  public EventMediaAvailableQuality getAvailableQuality() {
    return availableQuality;
  }

  public void setAvailableQuality(EventMediaAvailableQuality availableQuality) {
    this.availableQuality = availableQuality;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getInvokerName() {
    return invokerName;
  }

  public void setInvokerName(String invokerName) {
    this.invokerName = invokerName;
  }

  public MediadetailstructureEvent getEvent() {
    return event;
  }

  public void setEvent(MediadetailstructureEvent event) {
    this.event = event;
  }
}

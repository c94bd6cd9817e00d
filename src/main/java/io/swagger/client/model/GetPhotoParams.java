/*
 * Parameters naming a service id, an event media id and a photo quality. All three are set by
 * setters and sent under hyphenated keys.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class GetPhotoParams {
  /**
   * Shared by several media classes. Gson writes SD or HD by name, and any other incoming text
   * becomes null.
   */
  public enum EventMediaQualityEnum {
    SD, HD
  }

  @SerializedName("service-id")
  private String serviceId = null;
  @SerializedName("event-media-id")
  private String eventMediaId = null;
  @SerializedName("photo-quality")
  private EventMediaQualityEnum photoQuality = null;

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  public void setEventMediaId(String eventMediaId) {
    this.eventMediaId = eventMediaId;
  }

  public void setPhotoQuality(EventMediaQualityEnum photoQuality) {
    this.photoQuality = photoQuality;
  }
}

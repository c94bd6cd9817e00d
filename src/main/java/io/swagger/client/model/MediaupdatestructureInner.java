/*
 * A media update entry: an event media id with a status, a quality and a thumbnail URL, all
 * read-only and null when absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class MediaupdatestructureInner {
  @SerializedName("event-media-id")
  private String eventMediaId = null;
  @SerializedName("status")
  private String status = null;
  /**
   * A quality outside SD or HD parses to null, so null can mean either missing or unknown.
   */
  @SerializedName("quality")
  private GetPhotoParams.EventMediaQualityEnum quality = null;
  @SerializedName("thumbnail-url")
  private String thumbnailUrl = null;

  public String getEventMediaId() {
    return eventMediaId;
  }

  public String getStatus() {
    return status;
  }

  public GetPhotoParams.EventMediaQualityEnum getQuality() {
    return quality;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }
}

/*
 * Data of a media answer: the media, their updates, and a meta that reuses the event-history meta
 * type, so the checksum is read the same way.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class MediagetresponseData {
  @SerializedName("media")
  private MediaStructure media = null;
  @SerializedName("update")
  private MediaUpdateStructure update = null;
  @SerializedName("meta")
  private EventhistorygetresponseDataMeta meta = null;

  public MediaStructure getMedia() {
    return media;
  }

  public MediaUpdateStructure getUpdate() {
    return update;
  }

  public EventhistorygetresponseDataMeta getMeta() {
    return meta;
  }
}

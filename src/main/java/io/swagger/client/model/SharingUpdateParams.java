/*
 * Parameters for a sharing update: service and user ids, a sharing type and settings.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharingUpdateParams {
  public enum SharingTypeEnum {
    OWNER, SUBOWNER, CONTROL, READ, CUSTOM
  }

  /**
   * Both ids are primitive longs, so an unset id means 0 in the serialized object.
   */
  @SerializedName("service-id")
  private long serviceId;
  @SerializedName("user-id")
  private long userId;
  /**
   * A plain String sent exactly as set; nothing here checks it against SharingTypeEnum.
   */
  @SerializedName("sharing-type")
  private String sharingType = null;
  @SerializedName("settings")
  private SharingCreateSettings settings = null;

  public void setServiceId(long serviceId) {
    this.serviceId = serviceId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setSharingType(String sharingType) {
    this.sharingType = sharingType;
  }

  public void setSettings(SharingCreateSettings settings) {
    this.settings = settings;
  }
}

/*
 * One periphery in the video-verification list with its object device id, name, type and
 * permission object; each field stays null when its key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class VideoverificationlistresponseDataPeriphery {
  /**
   * Gson matches JSON strings to these constants by exact name, so any other string, including
   * lower case, reads as null.
   */
  public enum PeripheryTypeEnum {
    CAMERA, PIR
  }

  @SerializedName("object-device-id")
  private String objectDeviceId = null;
  @SerializedName("periphery-name")
  private String peripheryName = null;
  @SerializedName("periphery-type")
  private PeripheryTypeEnum peripheryType = null;
  @SerializedName("permission")
  private VideoverificationlistresponseDataPermission permission = null;

  public String getObjectDeviceId() {
    return objectDeviceId;
  }

  public String getPeripheryName() {
    return peripheryName;
  }

  public PeripheryTypeEnum getPeripheryType() {
    return peripheryType;
  }

  public VideoverificationlistresponseDataPermission getPermission() {
    return permission;
  }
}

/*
 * Body for a live-stream get: only the object device id, null until setObjectDeviceId runs.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class LivestreamGetParams {
  @SerializedName("object-device-id")
  private String objectDeviceId = null;

  public void setObjectDeviceId(String objectDeviceId) {
    this.objectDeviceId = objectDeviceId;
  }
}

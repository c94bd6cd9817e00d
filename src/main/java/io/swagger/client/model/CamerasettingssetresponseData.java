/*
 * Answer data of a camera-settings change; the date comes back as raw text and is not parsed here.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class CamerasettingssetresponseData {
  @SerializedName("camera-installer-access-date-to")
  private String cameraInstallerAccessDateTo = null;

  public String getCameraInstallerAccessDateTo() {
    return cameraInstallerAccessDateTo;
  }
}

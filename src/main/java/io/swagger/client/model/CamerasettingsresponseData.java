/*
 * Data part of a camera-settings answer, filled by Gson. The key camera-installer-access appears
 * here and again inside permissions, where it is parsed as a SettingPermission instead; each
 * getter returns null when its key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class CamerasettingsresponseData {
  @SerializedName("camera-installer-access")
  private CameraInstallerAccess cameraInstallerAccess = null;
  @SerializedName("permissions")
  private CamerasettingsresponseDataPermissions permissions = null;

  public CameraInstallerAccess getCameraInstallerAccess() {
    return cameraInstallerAccess;
  }

  public CamerasettingsresponseDataPermissions getPermissions() {
    return permissions;
  }
}

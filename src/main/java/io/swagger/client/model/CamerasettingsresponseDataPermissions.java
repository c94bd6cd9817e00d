/*
 * Permission block of the camera-settings data; its one key, camera-installer-access, is parsed as
 * a nested SettingPermission with a flag and a message.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class CamerasettingsresponseDataPermissions {
  /** Whether the user may change a setting, and the message shown when not. */
  public static class SettingPermission {
    /**
     * Boolean, not boolean, so a missing user-can-set stays null; test it with
     * Boolean.TRUE.equals(...), because unboxing a null would throw.
     */
    @SerializedName("user-can-set")
    private Boolean userCanSet = null;
    @SerializedName("message")
    private String message = null;

    public Boolean getUserCanSet() {
      return userCanSet;
    }

    public String getMessage() {
      return message;
    }
  }

  @SerializedName("camera-installer-access")
  private SettingPermission cameraInstallerAccess = null;

  public SettingPermission getCameraInstallerAccess() {
    return cameraInstallerAccess;
  }
}

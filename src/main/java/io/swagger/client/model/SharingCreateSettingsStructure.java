/*
 * Sharing settings to send: a preset id and an explicit list of permissions.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharingCreateSettingsStructure {
  /**
   * Gson writes each permission by its constant name, for example SHOW_LIVESTREAM; the list keeps
   * the order and any duplicates the caller gives.
   */
  public enum PermissionsEnum {
    SHARE, SHOW, SHOW_HISTORY, NOTIFICATION, RENAME, CONTROL, FROM_SECTION, SHOW_PICTURE, TAKE_PICTURE, SHOW_GRAPH, CONFIGURE, SHOW_LIVESTREAM, SHOW_STREAM_HISTORY, SHOW_VIDEOCLIP, CREATE_VIDEOCLIP
  }

  @SerializedName("preset-id")
  private String presetId = null;
  @SerializedName("permissions")
  private List<PermissionsEnum> permissions = null;

  public void setPresetId(String presetId) {
    this.presetId = presetId;
  }

  public void setPermissions(List<PermissionsEnum> permissions) {
    this.permissions = permissions;
  }
}

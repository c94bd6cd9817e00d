/*
 * One sharing preset read from JSON: its id, name and section name, the permissions it has, and
 * the ones marked as checked, all read-only and null when absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharingGroupPresetDetail {
  public enum PermissionsEnum {
    SHARE, SHOW, SHOW_HISTORY, NOTIFICATION, RENAME, CONTROL, FROM_SECTION, SHOW_PICTURE, TAKE_PICTURE, SHOW_GRAPH, CONFIGURE, SHOW_LIVESTREAM, SHOW_STREAM_HISTORY, SHOW_VIDEOCLIP, CREATE_VIDEOCLIP
  }

  /**
   * Same constants as PermissionsEnum but a separate type, so compare a checked value with a
   * permission through name(): CheckedEnum.SHOW.name() equals PermissionsEnum.SHOW.name(), while
   * == or equals across the two types is always false.
   */
  public enum CheckedEnum {
    SHARE, SHOW, SHOW_HISTORY, NOTIFICATION, RENAME, CONTROL, FROM_SECTION, SHOW_PICTURE, TAKE_PICTURE, SHOW_GRAPH, CONFIGURE, SHOW_LIVESTREAM, SHOW_STREAM_HISTORY, SHOW_VIDEOCLIP, CREATE_VIDEOCLIP
  }

  @SerializedName("preset-id")
  private String presetId = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("section-name")
  private String sectionName = null;
  @SerializedName("permissions")
  private List<PermissionsEnum> permissions = null;
  @SerializedName("checked")
  private List<CheckedEnum> checked = null;

  public String getPresetId() {
    return presetId;
  }

  public String getName() {
    return name;
  }

  public String getSectionName() {
    return sectionName;
  }

  public List<PermissionsEnum> getPermissions() {
    return permissions;
  }

  public List<CheckedEnum> getChecked() {
    return checked;
  }
}

/*
 * Presets of one group type: the type, as one of seven constants, and its list of preset details.
 * An unknown group-type string parses to null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharingPresetStructure {
  public enum GroupTypeEnum {
    SECTION, PG, PIR, THERMOMETER, THERMOSTAT, METER, CAMERA
  }

  @SerializedName("group-type")
  private GroupTypeEnum groupType = null;
  @SerializedName("presets")
  private List<SharingGroupPresetDetail> presets = null;

  public GroupTypeEnum getGroupType() {
    return groupType;
  }

  public List<SharingGroupPresetDetail> getPresets() {
    return presets;
  }
}

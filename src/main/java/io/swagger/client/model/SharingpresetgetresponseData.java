/*
 * Wraps the settings list of a sharing-preset reply; getSettings returns null when the JSON has no
 * settings key.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharingpresetgetresponseData {
  @SerializedName("settings")
  private List<SharingPresetStructure> settings = null;

  public List<SharingPresetStructure> getSettings() {
    return settings;
  }
}

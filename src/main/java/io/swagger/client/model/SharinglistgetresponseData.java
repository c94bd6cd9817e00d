/*
 * Gson target for the data part of a sharing-list reply: the users and the form-preset-permission
 * strings, each left null when its key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharinglistgetresponseData {
  @SerializedName("users")
  private List<SharingListUserStructure> users = null;
  @SerializedName("form-preset-permission")
  private List<String> formPresetPermission = null;

  public List<SharingListUserStructure> getUsers() {
    return users;
  }

  public List<String> getFormPresetPermission() {
    return formPresetPermission;
  }
}

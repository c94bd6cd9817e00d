/*
 * Holds the can-edit and can-remove flags as Boolean, so a missing key reads as null rather than
 * false.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharinglistuserstructurePermission {
  @SerializedName("can-edit")
  private Boolean canEdit = null;
  @SerializedName("can-remove")
  private Boolean canRemove = null;

  public Boolean getCanEdit() {
    return canEdit;
  }

  public Boolean getCanRemove() {
    return canRemove;
  }
}

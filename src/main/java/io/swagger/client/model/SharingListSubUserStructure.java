/*
 * A user listed under another user in the sharing list: id, login, sharing type and permission,
 * all read-only. It has no sub-users field, so the list nests only one level.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharingListSubUserStructure {
  public enum SharingTypeEnum {
    OWNER, SUBOWNER, CONTROL, READ, CUSTOM
  }

  /**
   * A long, so a missing user-id reads as 0.
   */
  @SerializedName("user-id")
  private long userId;
  @SerializedName("user-login")
  private String userLogin = null;
  @SerializedName("sharing-type")
  private SharingTypeEnum sharingType = null;
  @SerializedName("permission")
  private SharinglistuserstructurePermission permission = null;

  public long getUserId() {
    return userId;
  }

  public String getUserLogin() {
    return userLogin;
  }

  public SharingTypeEnum getSharingType() {
    return sharingType;
  }

  public SharinglistuserstructurePermission getPermission() {
    return permission;
  }
}

/*
 * A top-level user of the sharing list, with its id, login, sharing type, permission and
 * sub-users. Every field but subUsers has a setter; the sub-user list is read-only and null when
 * its key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharingListUserStructure {
  /**
   * A separate type from the sub-user and update enums despite identical constants; convert
   * between them by name(), for example SharingTypeEnum.READ.name() gives READ.
   */
  public enum SharingTypeEnum {
    OWNER, SUBOWNER, CONTROL, READ, CUSTOM
  }

  /**
   * Primitive long, so an absent user-id reads as 0, not null.
   */
  @SerializedName("user-id")
  private long userId;
  @SerializedName("user-login")
  private String userLogin = null;
  @SerializedName("sharing-type")
  private SharingTypeEnum sharingType = null;
  @SerializedName("permission")
  private SharinglistuserstructurePermission permission = null;
  @SerializedName("sub-users")
  private List<SharingListSubUserStructure> subUsers = null;

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public String getUserLogin() {
    return userLogin;
  }

  public void setUserLogin(String userLogin) {
    this.userLogin = userLogin;
  }

  public SharingTypeEnum getSharingType() {
    return sharingType;
  }

  public void setSharingType(SharingTypeEnum sharingType) {
    this.sharingType = sharingType;
  }

  public SharinglistuserstructurePermission getPermission() {
    return permission;
  }

  public void setPermission(SharinglistuserstructurePermission permission) {
    this.permission = permission;
  }

  public List<SharingListSubUserStructure> getSubUsers() {
    return subUsers;
  }
}

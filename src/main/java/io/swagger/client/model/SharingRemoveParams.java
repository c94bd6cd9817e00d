/*
 * Parameters naming a service id, a user id and whether subordinal users are removed too.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharingRemoveParams {
  @SerializedName("service-id")
  private long serviceId;
  @SerializedName("user-id")
  private long userId;
  /**
   * A boxed Boolean, so it may stay null, while both ids are longs that go out as 0 when unset.
   */
  @SerializedName("remove-subordinal-users")
  private Boolean removeSubordinalUsers = null;

  public void setServiceId(long serviceId) {
    this.serviceId = serviceId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setRemoveSubordinalUsers(Boolean removeSubordinalUsers) {
    this.removeSubordinalUsers = removeSubordinalUsers;
  }
}

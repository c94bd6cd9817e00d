/*
 * Parameters with a registration id plus a login email and password, sent under hyphenated keys.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationAccountCheckParams {
  /**
   * A long, so an unset id is sent as 0 rather than left out; set it before the object is
   * serialized.
   */
  @SerializedName("registration-id")
  private long registrationId;
  @SerializedName("user-login-email")
  private String userLoginEmail = null;
  @SerializedName("user-login-password")
  private String userLoginPassword = null;

  public void setRegistrationId(long registrationId) {
    this.registrationId = registrationId;
  }

  public void setUserLoginEmail(String userLoginEmail) {
    this.userLoginEmail = userLoginEmail;
  }

  public void setUserLoginPassword(String userLoginPassword) {
    this.userLoginPassword = userLoginPassword;
  }
}

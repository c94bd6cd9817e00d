/*
 * Parameters carrying only the registration id; as a long it is sent as 0 if unset.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationFinishParams {
  @SerializedName("registration-id")
  private long registrationId;

  public void setRegistrationId(long registrationId) {
    this.registrationId = registrationId;
  }
}

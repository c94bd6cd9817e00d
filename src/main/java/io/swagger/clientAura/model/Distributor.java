/*
 * Email and phone of the distributor contact, kept as plain strings with no format check; each is
 * null when absent.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Distributor implements Serializable {
  @SerializedName("email")
  private String email = null;
  @SerializedName("phone")
  private String phone = null;

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }
}

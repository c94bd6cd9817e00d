/*
 * Read-only Gson model of a technician's contact details: name, company, email and phone strings,
 * each null when the JSON omits its key. Nothing here checks their format.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Technician implements Serializable {
  @SerializedName("name")
  private String name = null;
  @SerializedName("company")
  private String company = null;
  @SerializedName("email")
  private String email = null;
  @SerializedName("phone")
  private String phone = null;

  public String getName() {
    return name;
  }

  public String getCompany() {
    return company;
  }

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }
}

/*
 * Holds the payload of the registration-create reply: the single "registration-id" value that a
 * later RegistrationUserDataParams sends back. Equality, hashing and printing use only that id.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegistrationcreateresponseData {
  
  /**
   * Defaults to 0, which the hash treats as contributing nothing.
   */
  @SerializedName("registration-id")
  private long registrationId = 0;

  /**
   * id iniciace registrace
   **/
  @ApiModelProperty(required = true, value = "")
  public long getRegistrationId() {
    return registrationId;
  }
  public void setRegistrationId(long registrationId) {
    this.registrationId = registrationId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RegistrationcreateresponseData registrationcreateresponseData = (RegistrationcreateresponseData) o;
   
    // Two payloads are equal exactly when their ids are equal.
    return !((this.registrationId != registrationcreateresponseData.registrationId));
  }

  @Override
  public int hashCode() {
    int result = 17;
     // For example, id 12 adds "12".hashCode() = 1569, so the result is 527 + 1569 = 2096; an id
     // of 0 yields 527.
     result = 31 * result + (this.registrationId == 0 ? 0 : String.valueOf(this.registrationId).hashCode());
    return result;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
    .append("class RegistrationcreateresponseData {\n")
    .append("  registrationId: ").append(this.registrationId).append("\n")
    .append("}\n")
    .toString();
  }
}

/*
 * Holds the payload of the user-data reply: one string naming the kind of page the user should be
 * redirected to. Equality and hashing depend only on that string.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegistrationuserdataresponseData {
  
  /**
   * Null until set; Gson leaves it null when the key is missing from the JSON.
   */
  @SerializedName("user-authorization-page-type")
  private String userAuthorizationPageType = null;

  /**
   * typ kam by měl být uživatel přesměrován
   **/
  @ApiModelProperty(required = true, value = "")
  public String getUserAuthorizationPageType() {
    return userAuthorizationPageType;
  }
  public void setUserAuthorizationPageType(String userAuthorizationPageType) {
    this.userAuthorizationPageType = userAuthorizationPageType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RegistrationuserdataresponseData registrationuserdataresponseData = (RegistrationuserdataresponseData) o;
    // Spells out the same null-safe comparison that the other models do with a ternary. Null
    // matches only null; otherwise String.equals decides, so the match is case-sensitive.
    if (this.userAuthorizationPageType == null) {
      if (registrationuserdataresponseData.userAuthorizationPageType != null) {
        return false;
      }
    } else if (!this.userAuthorizationPageType.equals(registrationuserdataresponseData.userAuthorizationPageType)) {
       return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;
     // For example, "X" adds "X".hashCode() = 88, giving 527 + 88 = 615; null gives 527.
     result = 31 * result + (this.userAuthorizationPageType == null ? 0 : this.userAuthorizationPageType.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
      .append("class RegistrationuserdataresponseData {\n")
      .append("  userAuthorizationPageType: ").append(this.userAuthorizationPageType).append("\n")
      .append("}\n")
      .toString();
  }
}

/*
 * Carries the user details sent to continue a registration, serialized by Gson under hyphenated
 * JSON keys. It carries the registration id returned earlier plus five strings for the login
 * email, service name, customer type, person name and phone number. Only getUserServiceName lacks
 * required = true, but that flag only documents the model; no setter or other method here checks
 * that a value is present. Equality and hashing cover all six fields in declaration order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegistrationUserDataParams {
  
  /**
   * A primitive long, so an id that was never set is sent as 0 and cannot be told apart from a
   * real 0.
   */
  @SerializedName("registration-id")
  private long registrationId = 0;
  /**
   * The string fields start as null; under Gson's default settings, null fields are left out of
   * the JSON output rather than written as null.
   */
  @SerializedName("user-login-email")
  private String userLoginEmail = null;
  @SerializedName("user-service-name")
  private String userServiceName = null;
  @SerializedName("object-customer-type")
  private String objectCustomerType = null;
  @SerializedName("object-person-name")
  private String objectPersonName = null;
  @SerializedName("object-person-phone-number")
  private String objectPersonPhoneNumber = null;

  /**
   * id iniciace registrace
   **/
  @ApiModelProperty(required = true, value = "")
  public long getRegistrationId() {
    return registrationId;
  }
  /**
   * Accepts any long, including 0 or negative values, without validation.
   */
  public void setRegistrationId(long registrationId) {
    this.registrationId = registrationId;
  }

  /**
   * login email uzivatele ve tvaru x@y
   **/
  @ApiModelProperty(required = true, value = "")
  public String getUserLoginEmail() {
    return userLoginEmail;
  }
  /**
   * Stores the string unchanged; the "x@y" form given in the Javadoc is not checked here.
   */
  public void setUserLoginEmail(String userLoginEmail) {
    this.userLoginEmail = userLoginEmail;
  }

  /**
   * servisni jmeno uzivatele
   **/
  @ApiModelProperty(value = "")
  public String getUserServiceName() {
    return userServiceName;
  }
  public void setUserServiceName(String userServiceName) {
    this.userServiceName = userServiceName;
  }

  /**
   * typ zakaznika
   **/
  @ApiModelProperty(required = true, value = "")
  public String getObjectCustomerType() {
    return objectCustomerType;
  }
  public void setObjectCustomerType(String objectCustomerType) {
    this.objectCustomerType = objectCustomerType;
  }

  /**
   * jmeno a prijmeni uzivatele
   **/
  @ApiModelProperty(required = true, value = "")
  public String getObjectPersonName() {
    return objectPersonName;
  }
  public void setObjectPersonName(String objectPersonName) {
    this.objectPersonName = objectPersonName;
  }

  /**
   * telefonni cislo uzivatele
   **/
  @ApiModelProperty(required = true, value = "")
  public String getObjectPersonPhoneNumber() {
    return objectPersonPhoneNumber;
  }
  public void setObjectPersonPhoneNumber(String objectPersonPhoneNumber) {
    this.objectPersonPhoneNumber = objectPersonPhoneNumber;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RegistrationUserDataParams registrationUserDataParams = (RegistrationUserDataParams) o;
   
    // Compares all six fields and stops at the first mismatch. Each string pair counts as equal
    // when both are null or equal by String.equals, so an empty string does not match null.
    return !((this.registrationId != registrationUserDataParams.registrationId) || 
        (this.userLoginEmail == null ? registrationUserDataParams.userLoginEmail != null : !this.userLoginEmail.equals(registrationUserDataParams.userLoginEmail)) || 
        (this.userServiceName == null ? registrationUserDataParams.userServiceName != null : !this.userServiceName.equals(registrationUserDataParams.userServiceName)) || 
        (this.objectCustomerType == null ? registrationUserDataParams.objectCustomerType != null : !this.objectCustomerType.equals(registrationUserDataParams.objectCustomerType)) || 
        (this.objectPersonName == null ? registrationUserDataParams.objectPersonName != null : !this.objectPersonName.equals(registrationUserDataParams.objectPersonName)) || 
        (this.objectPersonPhoneNumber == null ? registrationUserDataParams.objectPersonPhoneNumber != null : !this.objectPersonPhoneNumber.equals(registrationUserDataParams.objectPersonPhoneNumber)));
  }

  @Override
  public int hashCode() {
    int result = 17;
     // The id adds the hash of its decimal text, unless it is 0. For example, id 7 adds
     // "7".hashCode() = 55, giving 527 + 55 = 582. Each null string then contributes 0, so that
     // step only multiplies the running total by 31.
     result = 31 * result + (this.registrationId == 0 ? 0 : String.valueOf(this.registrationId).hashCode());
     result = 31 * result + (this.userLoginEmail == null ? 0 : this.userLoginEmail.hashCode());
     result = 31 * result + (this.userServiceName == null ? 0 : this.userServiceName.hashCode());
     result = 31 * result + (this.objectCustomerType == null ? 0 : this.objectCustomerType.hashCode());
     result = 31 * result + (this.objectPersonName == null ? 0 : this.objectPersonName.hashCode());
     result = 31 * result + (this.objectPersonPhoneNumber != null ? this.objectPersonPhoneNumber.hashCode() : 0);
    return result;
  }

  @Override
  public String toString()  {
    // Prints every field on its own line, and StringBuilder writes a null string as "null".
    return (new StringBuilder())
    .append("class RegistrationUserDataParams {\n")
    .append("  registrationId: ").append(this.registrationId).append("\n")
    .append("  userLoginEmail: ").append(this.userLoginEmail).append("\n")
    .append("  userServiceName: ").append(this.userServiceName).append("\n")
    .append("  objectCustomerType: ").append(this.objectCustomerType).append("\n")
    .append("  objectPersonName: ").append(this.objectPersonName).append("\n")
    .append("  objectPersonPhoneNumber: ").append(this.objectPersonPhoneNumber).append("\n")
    .append("}\n")
    .toString();
  }
}

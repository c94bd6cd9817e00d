/*
 * Carries the parameters for sharing a service with a user, written by Gson under the keys
 * service-id, user-login, set-from-user, sharing-type and settings. According to the class
 * description, set-from-user may be given alone; otherwise sharing-type is needed, and settings as
 * well when it is CUSTOM. Nothing in the class checks these rules. Equality compares all five
 * fields, and hashing folds them in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * V případě dědění od již existujícího uživatele stačí zadat parametr set-from-user, jinak je zapotřebí uvést sharing-type a v případě sharing-type = CUSTOM i strukturu settings.
 **/
@ApiModel(description = "V případě dědění od již existujícího uživatele stačí zadat parametr set-from-user, jinak je zapotřebí uvést sharing-type a v případě sharing-type = CUSTOM i strukturu settings.")
public class SharingCreateParams {

  /**
   * A primitive long, so it is never null and holds 0 until it is set.
   */
  @SerializedName("service-id")
  private long serviceId = 0;

  @SerializedName("user-login")
  private String userLogin = null;

  @SerializedName("set-from-user")
  private Long setFromUser = null;

  /**
   * Lists the sharing type names. The sharingType field below is a plain String, so a constant
   * from here goes in as its name() text, for example CUSTOM.
   */
  public enum SharingTypeEnum {
    OWNER,
    SUBOWNER,
    CONTROL,
    READ,
    CUSTOM
  }
  @SerializedName("sharing-type")
  private String sharingType = null;

  @SerializedName("settings")
  private SharingCreateSettings settings = null;

  /**
   *
   * @return serviceId
   */
  @ApiModelProperty(required = true, value = "")
  public long getServiceId() {
    return serviceId;
  }

  public void setServiceId(long serviceId) {
    this.serviceId = serviceId;
  }

  /**
   *
   * @return userLogin
   */
  @ApiModelProperty(required = true, value = "")
  public String getUserLogin() {
    return userLogin;
  }

  public void setUserLogin(String userLogin) {
    this.userLogin = userLogin;
  }

  /**
   *
   * @return setFromUser
   */
  @ApiModelProperty(value = "")
  public Long getSetFromUser() {
    return setFromUser;
  }

  public void setSetFromUser(Long setFromUser) {
    this.setFromUser = setFromUser;
  }

  /**
   *
   * @return sharingType
   */
  @ApiModelProperty(value = "")
  public String getSharingType() {
    return sharingType;
  }

  public void setSharingType(String sharingType) {
    this.sharingType = sharingType;
  }

  /**
   *
   * @return settings
   */
  @ApiModelProperty(value = "")
  public SharingCreateSettings getSettings() {
    return settings;
  }

  public void setSettings(SharingCreateSettings settings) {
    this.settings = settings;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SharingCreateParams sharingCreateParams = (SharingCreateParams) o;
    // serviceId is a primitive and is compared with ==; the other fields are null-aware, with null
    // equal only to null.
    return (this.serviceId == sharingCreateParams.serviceId) &&
        (this.userLogin == null ? sharingCreateParams.userLogin == null : this.userLogin.equals(sharingCreateParams.userLogin)) &&
        (this.setFromUser == null ? sharingCreateParams.setFromUser == null : this.setFromUser.equals(sharingCreateParams.setFromUser)) &&
        (this.sharingType == null ? sharingCreateParams.sharingType == null : this.sharingType.equals(sharingCreateParams.sharingType)) &&
        (this.settings == null ? sharingCreateParams.settings == null : this.settings.equals(sharingCreateParams.settings));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // A zero id adds 0, and any other id adds the hash of its decimal text. For serviceId 5 this
    // step gives 17*31 + "5".hashCode() = 527 + 53 = 580.
    hashCode = hashCode * 31 + (this.serviceId == 0 ? 0: String.valueOf(this.serviceId).hashCode());
    hashCode = hashCode * 31 + (this.userLogin == null ? 0: this.userLogin.hashCode());
    // A null setFromUser and a zero setFromUser both contribute 0, so those two states hash alike
    // even though equals tells them apart.
    hashCode = hashCode * 31 + (this.setFromUser == null || this.setFromUser == 0 ? 0: String.valueOf(this.setFromUser).hashCode());
    hashCode = hashCode * 31 + (this.sharingType == null ? 0: this.sharingType.hashCode());
    hashCode = hashCode * 31 + (this.settings == null ? 0: this.settings.hashCode());
    return hashCode;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SharingCreateParams {\n");

    // An unset primitive id prints as 0, while unset object fields print as null.
    sb.append("  serviceId: ").append(serviceId).append("\n");
    sb.append("  userLogin: ").append(userLogin).append("\n");
    sb.append("  setFromUser: ").append(setFromUser).append("\n");
    sb.append("  sharingType: ").append(sharingType).append("\n");
    sb.append("  settings: ").append(settings).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

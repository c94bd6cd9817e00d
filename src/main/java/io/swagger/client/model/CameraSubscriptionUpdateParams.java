/*
 * Gson request body for changing a camera's subscription: device id, target CameraSubscriptionType
 * and an optional terms-confirmed flag, each under a hyphenated JSON key. Setters store values
 * unchecked, so the required device id and type may still be null when sent. equals, hashCode and
 * toString cover the three fields in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * CameraSubscriptionUpdateParams
 */
@ApiModel(description = "")
public class CameraSubscriptionUpdateParams {
  @SerializedName("object-device-id")
  private String objectDeviceId = null;

  @SerializedName("subscription-type")
  private CameraSubscriptionType subscriptionType = null;

  /**
   * Boxed, so an unset flag stays null rather than false.
   */
  @SerializedName("terms-confirmed")
  private Boolean termsConfirmed = null;

   /**
   * Get objectDeviceId
   * @return objectDeviceId
  **/
  @ApiModelProperty(required = true, value = "")
  public String getObjectDeviceId() {
    return objectDeviceId;
  }

  public void setObjectDeviceId(String objectDeviceId) {
    this.objectDeviceId = objectDeviceId;
  }

   /**
   * Get subscriptionType
   * @return subscriptionType
  **/
  @ApiModelProperty(required = true, value = "")
  public CameraSubscriptionType getSubscriptionType() {
    return subscriptionType;
  }

  public void setSubscriptionType(CameraSubscriptionType subscriptionType) {
    this.subscriptionType = subscriptionType;
  }

   /**
   * Get termsConfirmed
   * @return termsConfirmed
  **/
  @ApiModelProperty(value = "")
  public Boolean getTermsConfirmed() {
    return termsConfirmed;
  }

  public void setTermsConfirmed(Boolean termsConfirmed) {
    this.termsConfirmed = termsConfirmed;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionUpdateParams cameraSubscriptionUpdateParams = (CameraSubscriptionUpdateParams) o;
    return Objects.equals(this.objectDeviceId, cameraSubscriptionUpdateParams.objectDeviceId) &&
        Objects.equals(this.subscriptionType, cameraSubscriptionUpdateParams.subscriptionType) &&
        Objects.equals(this.termsConfirmed, cameraSubscriptionUpdateParams.termsConfirmed);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (objectDeviceId == null ? 0 : objectDeviceId.hashCode());
    // Enum hashCode is identity-based, so this hash is stable within one JVM run but not across
    // runs, and it must not be persisted.
    result = 31 * result + (subscriptionType == null ? 0 : subscriptionType.hashCode());
    result = 31 * result + (termsConfirmed == null ? 0 : termsConfirmed.hashCode());
    return result;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionUpdateParams {\n");
    
    sb.append("  objectDeviceId: ").append(objectDeviceId).append("\n");
    // Prints the enum's toString value, for example 3 for RECORD3, not its constant name or JSON
    // name.
    sb.append("  subscriptionType: ").append(subscriptionType).append("\n");
    sb.append("  termsConfirmed: ").append(termsConfirmed).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}

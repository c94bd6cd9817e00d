/*
 * Gson-mapped request body that carries one device identifier under the JSON key object-device-id;
 * equals, hashCode and toString all derive from that single field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * CameraSubscriptionParams
 */
@ApiModel(description = "")
public class CameraSubscriptionParams {
  /**
   * Stays null until a setter or Gson fills it; the getter marks it as required, but nothing here
   * enforces that.
   */
  @SerializedName("object-device-id")
  private String objectDeviceId = null;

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


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionParams cameraSubscriptionParams = (CameraSubscriptionParams) o;
    return Objects.equals(this.objectDeviceId, cameraSubscriptionParams.objectDeviceId);
  }

  @Override
  public int hashCode() {
    int result = 17;
    // A null id adds 0, so an empty instance hashes to 31*17 = 527; equal ids give equal hashes,
    // which keeps hashCode consistent with equals.
    result = 31 * result + (objectDeviceId == null ? 0 : objectDeviceId.hashCode());
    return result;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionParams {\n");
    
    sb.append("  objectDeviceId: ").append(objectDeviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}

/*
 * Subscription tiers known to the API, mapped by Gson through @SerializedName so that JSON FREE,
 * RECORD-3 and RECORD-7 become FREE, RECORD3 and RECORD7.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * Gets or Sets CameraSubscriptionType
 */
@ApiModel(description = "")
public enum CameraSubscriptionType implements Serializable {
  
  @SerializedName("FREE")
  FREE("FREE"),
  
  @SerializedName("RECORD-3")
  RECORD3("3"),
  
  @SerializedName("RECORD-7")
  RECORD7("7");


  private String value;

  CameraSubscriptionType(String value) {
    this.value = value;
  }

  public static CameraSubscriptionType fromString(String value) {
    // Drops hyphens and looks up the constant by name, so RECORD-7 gives RECORD7. A name with no
    // matching constant throws IllegalArgumentException, and a null value throws
    // NullPointerException.
    return CameraSubscriptionType.valueOf(value.replace("-", ""));
  }

  @Override
  public String toString() {
    // Returns the constructor value, not the JSON name: RECORD3 prints 3, while FREE prints FREE.
    return value;
  }
}

/*
 * Registration parameters made of three device strings: identification, phone number and user
 * code. Each is sent as set and stays null until its setter runs.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationCreateParams {
  @SerializedName("device-identification")
  private String deviceIdentification = null;
  /**
   * The phone number stays text, so leading zeros or a plus sign are kept as typed.
   */
  @SerializedName("device-phone-number")
  private String devicePhoneNumber = null;
  @SerializedName("device-user-code")
  private String deviceUserCode = null;

  public void setDeviceIdentification(String deviceIdentification) {
    this.deviceIdentification = deviceIdentification;
  }

  public void setDevicePhoneNumber(String devicePhoneNumber) {
    this.devicePhoneNumber = devicePhoneNumber;
  }

  public void setDeviceUserCode(String deviceUserCode) {
    this.deviceUserCode = deviceUserCode;
  }
}

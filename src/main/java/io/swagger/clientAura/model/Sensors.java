/*
 * Read-only Gson model of sensor readings: current, return and outside temperatures, humidity,
 * co2, heating power and pump power. Each is a boxed Float that stays null when the JSON lacks its
 * key, so a reading that is not sent reads as null, not zero.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sensors implements Serializable {
  @SerializedName("tempCurrent")
  private Float tempCurrent = null;
  @SerializedName("tempReturn")
  private Float tempReturn = null;
  @SerializedName("tempOutside")
  private Float tempOutside = null;
  @SerializedName("humidity")
  private Float humidity = null;
  @SerializedName("co2")
  private Float co2 = null;
  @SerializedName("heatingPower")
  private Float heatingPower = null;
  @SerializedName("pumpPower")
  private Float pumpPower = null;

  public Float getTempCurrent() {
    return tempCurrent;
  }

  public Float getTempReturn() {
    return tempReturn;
  }

  public Float getTempOutside() {
    return tempOutside;
  }

  public Float getHumidity() {
    return humidity;
  }

  public Float getCo2() {
    return co2;
  }

  public Float getHeatingPower() {
    return heatingPower;
  }

  public Float getPumpPower() {
    return pumpPower;
  }
}

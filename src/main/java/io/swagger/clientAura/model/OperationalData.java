/*
 * Read-only Gson model of a device's operating readings: primary, tempDhw, return and outside
 * temperatures, the desired primary and tempDhw values, pressure and power. Each is a boxed Float
 * that stays null when its JSON key is absent, so callers must check for null before unboxing.
 * Nothing here fixes units or ranges.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OperationalData implements Serializable {
  @SerializedName("tempPrimary")
  private Float tempPrimary = null;
  @SerializedName("tempPrimaryDesired")
  private Float tempPrimaryDesired = null;
  @SerializedName("tempDhw")
  private Float tempDhw = null;
  @SerializedName("tempDhwDesired")
  private Float tempDhwDesired = null;
  @SerializedName("tempReturn")
  private Float tempReturn = null;
  @SerializedName("tempOutside")
  private Float tempOutside = null;
  @SerializedName("pressure")
  private Float pressure = null;
  @SerializedName("power")
  private Float power = null;

  public Float getTempPrimary() {
    return tempPrimary;
  }

  public Float getTempPrimaryDesired() {
    return tempPrimaryDesired;
  }

  public Float getTempDhw() {
    return tempDhw;
  }

  public Float getTempDhwDesired() {
    return tempDhwDesired;
  }

  public Float getTempReturn() {
    return tempReturn;
  }

  public Float getTempOutside() {
    return tempOutside;
  }

  public Float getPressure() {
    return pressure;
  }

  public Float getPower() {
    return power;
  }
}

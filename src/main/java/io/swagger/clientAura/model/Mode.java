/*
 * Gson model of a device's mode: the desired mode, which callers can set, and lists of provided
 * and active modes, which are only read. Fields stay null when the JSON lacks their keys.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Mode implements Serializable {
  public enum DesiredEnum {
    AUTO, WINTER, SUMMER, STANDBY;

    /**
     * Matches the constant name exactly and case-sensitively; unknown or null text gives null.
     */
    public static DesiredEnum fromValue(String text) {
      for (DesiredEnum b : values()) {
        if (b.name().equals(text)) return b;
      }
      return null;
    }
  }

  @SerializedName("desired")
  private DesiredEnum desired = null;
  @SerializedName("provided")
  private List<ModeEnum> provided = null;
  @SerializedName("active")
  private List<ModeEnum> active = null;

  public DesiredEnum getDesired() {
    return desired;
  }

  public void setDesired(DesiredEnum desired) {
    this.desired = desired;
  }

  public List<ModeEnum> getProvided() {
    return provided;
  }

  public List<ModeEnum> getActive() {
    return active;
  }
}

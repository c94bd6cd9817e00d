/*
 * Online status of a device and the time that goes with it. The status maps to ONLINE or OFFLINE
 * by exact name, and time is parsed by Gson's default Date handling.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Connection implements Serializable {
  public enum StatusEnum {
    ONLINE, OFFLINE
  }

  @SerializedName("status")
  private StatusEnum status = null;
  @SerializedName("time")
  private Date time = null;

  public StatusEnum getStatus() {
    return status;
  }

  public Date getTime() {
    return time;
  }
}

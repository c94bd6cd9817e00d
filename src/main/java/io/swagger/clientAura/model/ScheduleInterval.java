/*
 * Gson model of one schedule interval: an Integer start and end and the ScheduleMode used between
 * them. All three are settable and null until set or read from JSON, and no range or order is
 * enforced on start and end.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleInterval implements Serializable {
  @SerializedName("start")
  private Integer start = null;
  @SerializedName("end")
  private Integer end = null;
  @SerializedName("mode")
  private ScheduleMode mode = null;

  public Integer getStart() {
    return start;
  }

  public void setStart(Integer start) {
    this.start = start;
  }

  public Integer getEnd() {
    return end;
  }

  public void setEnd(Integer end) {
    this.end = end;
  }

  public ScheduleMode getMode() {
    return mode;
  }

  public void setMode(ScheduleMode mode) {
    this.mode = mode;
  }
}

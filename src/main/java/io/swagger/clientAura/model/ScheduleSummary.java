/*
 * Gson model of a schedule: a default ScheduleMode plus a list of sets, each pairing a list of
 * days with the intervals those days share. Fields are null until filled from JSON and have only
 * getters.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScheduleSummary implements Serializable {
  @SerializedName("defaultMode")
  private ScheduleMode defaultMode = null;
  @SerializedName("weekScheduleSet")
  private List<WeekScheduleSet> weekScheduleSet = null;

  public ScheduleMode getDefaultMode() {
    return defaultMode;
  }

  public List<WeekScheduleSet> getWeekScheduleSet() {
    return weekScheduleSet;
  }

  /** The days (mon … sun) that share one list of intervals. */
  public static class WeekScheduleSet implements Serializable {
    public enum DaysEnum {
      @SerializedName("mon")
      MON("mon"),
      @SerializedName("tue")
      TUE("tue"),
      @SerializedName("wed")
      WED("wed"),
      @SerializedName("thu")
      THU("thu"),
      @SerializedName("fri")
      FRI("fri"),
      @SerializedName("sat")
      SAT("sat"),
      @SerializedName("sun")
      SUN("sun");

      private String value;

      DaysEnum(String value) {
        this.value = value;
      }

      @Override
      public String toString() {
        return value;
      }
    }

    @SerializedName("days")
    private List<DaysEnum> days = null;
    @SerializedName("intervals")
    private List<ScheduleInterval> intervals = null;

    public List<DaysEnum> getDays() {
      return days;
    }

    public List<ScheduleInterval> getIntervals() {
      return intervals;
    }
  }
}

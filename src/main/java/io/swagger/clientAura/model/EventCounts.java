/*
 * Error and warning counts from the device info; Integer rather than int, so a missing count reads
 * as null, not 0.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventCounts implements Serializable {
  @SerializedName("errors")
  private Integer errors = null;
  @SerializedName("warnings")
  private Integer warnings = null;

  public Integer getErrors() {
    return errors;
  }

  public Integer getWarnings() {
    return warnings;
  }
}

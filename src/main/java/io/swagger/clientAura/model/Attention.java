/*
 * Lists the event strings attached to a device or circuit; null when the events key is absent.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Attention implements Serializable {
  @SerializedName("events")
  private List<String> events = null;

  public List<String> getEvents() {
    return events;
  }
}

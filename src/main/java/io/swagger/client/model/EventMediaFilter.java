/*
 * Filter by object devices: one list of strings under object-device, null until set.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventMediaFilter {
  @SerializedName("object-device")
  private List<String> objectDevice = null;

  public List<String> getObjectDevice() {
    return objectDevice;
  }

  public void setObjectDevice(List<String> objectDevice) {
    this.objectDevice = objectDevice;
  }
}

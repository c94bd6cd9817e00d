/*
 * Parameters with a service id and a load-from-user value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharingPresetGetParams {
  @SerializedName("service-id")
  private long serviceId;
  /**
   * A boxed Long, unlike serviceId, so it can stay null, while serviceId always has a value, 0 if
   * unset.
   */
  @SerializedName("load-from-user")
  private Long loadFromUser = null;

  public void setServiceId(long serviceId) {
    this.serviceId = serviceId;
  }

  public void setLoadFromUser(Long loadFromUser) {
    this.loadFromUser = loadFromUser;
  }
}

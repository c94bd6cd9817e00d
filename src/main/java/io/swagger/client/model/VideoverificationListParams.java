/*
 * serviceId is a primitive int, so Gson always writes it, as 0 if never set.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class VideoverificationListParams {
  @SerializedName("service-id")
  private int serviceId;

  public void setServiceId(int serviceId) {
    this.serviceId = serviceId;
  }
}

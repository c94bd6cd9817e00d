/*
 * Parameters carrying only the service id; a long, so unset means 0.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharingListGetParams {
  @SerializedName("service-id")
  private long serviceId;

  public void setServiceId(long serviceId) {
    this.serviceId = serviceId;
  }
}

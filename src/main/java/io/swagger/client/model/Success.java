/*
 * Success envelope pairing the http-code number from the body with a data object that carries the
 * message; both stay null if absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class Success {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private SuccessData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public SuccessData getData() {
    return data;
  }
}

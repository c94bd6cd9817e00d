/*
 * Answer class passed by StreamApi.streamGet: the numeric HTTP code plus data, each null when its
 * key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class LivestreamGetResponse {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private LivestreamgetresponseData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public LivestreamgetresponseData getData() {
    return data;
  }
}

/*
 * Envelope of the video-verification list reply: the http-code from the body and the data holding
 * the periphery list, both null if absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class VideoverificationListResponse {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private VideoverificationlistresponseData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public VideoverificationlistresponseData getData() {
    return data;
  }
}

/*
 * Envelope of a sharing-list answer: the numeric HTTP code and data, both null when the key is
 * missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharingListGetResponse {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private SharinglistgetresponseData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public SharinglistgetresponseData getData() {
    return data;
  }
}

/*
 * Envelope of a sharing-preset answer: the numeric HTTP code and data, both null when the key is
 * missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SharingPresetGetResponse {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private SharingpresetgetresponseData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public SharingpresetgetresponseData getData() {
    return data;
  }
}

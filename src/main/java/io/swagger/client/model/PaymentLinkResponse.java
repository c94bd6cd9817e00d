/*
 * Envelope of a payment-link answer: the numeric HTTP code and a data object that carries the
 * payment URL.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class PaymentLinkResponse {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private PaymentlinkresponseData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public PaymentlinkresponseData getData() {
    return data;
  }
}

/*
 * Holds only the payment URL, as raw text, null if absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class PaymentlinkresponseData {
  @SerializedName("payment-url")
  private String paymentUrl = null;

  public String getPaymentUrl() {
    return paymentUrl;
  }
}

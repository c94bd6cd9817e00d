/*
 * Lists the payment gates and product versions of a product as plain strings, each list null when
 * its key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserproductliststructurePaymentmethod {
  @SerializedName("payment-gate")
  private List<String> paymentGate = null;
  @SerializedName("product-version")
  private List<String> productVersion = null;

  public List<String> getPaymentGate() {
    return paymentGate;
  }

  public List<String> getProductVersion() {
    return productVersion;
  }
}

/*
 * Parameters for a payment link: product id, gateway type and product version. All are free
 * strings sent as set and null until their setters run; no value is checked against a list here.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class PaymentLinkParams {
  @SerializedName("product-id")
  private String productId = null;
  @SerializedName("gateway-type")
  private String gatewayType = null;
  @SerializedName("product-version")
  private String productVersion = null;

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setGatewayType(String gatewayType) {
    this.gatewayType = gatewayType;
  }

  public void setProductVersion(String productVersion) {
    this.productVersion = productVersion;
  }
}

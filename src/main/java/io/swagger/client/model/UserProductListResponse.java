/*
 * Envelope of the user product list reply, pairing the http-code from the body with the data that
 * holds the product list.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class UserProductListResponse {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("data")
  private UserproductlistresponseData data = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public UserproductlistresponseData getData() {
    return data;
  }
}

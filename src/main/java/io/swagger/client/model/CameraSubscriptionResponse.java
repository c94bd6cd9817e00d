/*
 * Response wrapper that pairs an HTTPCode with a CamerasubscriptionresponseData payload, each
 * bound to its JSON key by Gson and neither marked required. equals, hashCode and toString walk
 * the two fields in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * CameraSubscriptionResponse
 */
@ApiModel(description = "")
public class CameraSubscriptionResponse {
  @SerializedName("http-code")
  private HTTPCode httpCode = null;

  @SerializedName("data")
  private CamerasubscriptionresponseData data = null;

   /**
   * Get httpCode
   * @return httpCode
  **/
  @ApiModelProperty(value = "")
  public HTTPCode getHttpCode() {
    return httpCode;
  }

  public void setHttpCode(HTTPCode httpCode) {
    this.httpCode = httpCode;
  }

   /**
   * Get data
   * @return data
  **/
  @ApiModelProperty(value = "")
  public CamerasubscriptionresponseData getData() {
    return data;
  }

  public void setData(CamerasubscriptionresponseData data) {
    this.data = data;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionResponse cameraSubscriptionResponse = (CameraSubscriptionResponse) o;
    // httpCode is matched with ==, so two responses are equal only when they hold the same
    // HTTPCode reference or both hold null; data is compared with Objects.equals.
    return this.httpCode == cameraSubscriptionResponse.httpCode &&
        Objects.equals(this.data, cameraSubscriptionResponse.data);
  }

  @Override
  public int hashCode() {
    int result = 17;
    // The code is hashed through its String.valueOf text rather than its own hashCode; a null code
    // adds 0 instead of the hash of the text null.
    result = 31 * result + (httpCode == null ? 0 : String.valueOf(httpCode).hashCode());
    result = 31 * result + (data == null ? 0 : data.hashCode());
    return result;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionResponse {\n");
    
    sb.append("  httpCode: ").append(httpCode).append("\n");
    sb.append("  data: ").append(data).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}

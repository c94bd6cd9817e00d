/*
 * Models the reply to a service-list request, read by Gson from "http-code" and "data". The
 * payload holds the listed services. Value equality, hashing and printing are derived from both
 * fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ServiceListResponse {
  
  /**
   * Primitive, so it reads 0 when the key was never set.
   */
  @SerializedName("http-code")
  private int httpCode = 0;
  @SerializedName("data")
  private ServicelistresponseData data = null;

  /**
   * \&quot;bezny\&quot; HTTP kod navratu. Napr. 200 pokud je vse ok
   **/
  @ApiModelProperty(value = "")
  public int getHttpCode() {
    return httpCode;
  }
  public void setHttpCode(int httpCode) {
    this.httpCode = httpCode;
  }

  @ApiModelProperty(value = "")
  public ServicelistresponseData getData() {
    return data;
  }
  public void setData(ServicelistresponseData data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceListResponse serviceListResponse = (ServiceListResponse) o;
   
    // Equal when the codes match and the payloads are both null or are equal by their own equals.
    return !((this.httpCode != serviceListResponse.httpCode) || 
        (this.data == null ? serviceListResponse.data != null : !this.data.equals(serviceListResponse.data)));
  }

  @Override
  public int hashCode() {
    int result = 17;
     // For example, code 200 adds "200".hashCode() = 49586, so 527 + 49586 = 50113 before the
     // payload step multiplies by 31.
     result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
     result = 31 * result + (this.data != null ? this.data.hashCode() : 0);
     return result;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
      .append("class ServiceListResponse {\n")
      .append("  httpCode: ").append(this.httpCode).append("\n")
      .append("  data: ").append(this.data).append("\n")
      .append("}\n")
      .toString();
  }
}

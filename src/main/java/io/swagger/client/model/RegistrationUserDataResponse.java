/*
 * Models the reply to submitting the registration user data, mapped by Gson from "http-code" and
 * "data". The payload tells where the user should be sent next. Value semantics come from both
 * fields, compared, hashed and printed in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegistrationUserDataResponse {
  
  /**
   * Zero until set, because it is a primitive int with no null state.
   */
  @SerializedName("http-code")
  private int httpCode = 0;
  @SerializedName("data")
  private RegistrationuserdataresponseData data = null;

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
  public RegistrationuserdataresponseData getData() {
    return data;
  }
  public void setData(RegistrationuserdataresponseData data) {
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

    RegistrationUserDataResponse registrationUserDataResponse = (RegistrationUserDataResponse) o;
   
    // The class must match exactly, and the payloads must both be null or be equal by their own
    // equals. The codes must be numerically identical.
    return !((this.httpCode != registrationUserDataResponse.httpCode) || 
        (this.data == null ? registrationUserDataResponse.data != null : !this.data.equals(registrationUserDataResponse.data)));
  }

  @Override
  public int hashCode() {
    int result = 17;
     // For example, a code of 200 adds "200".hashCode() = 49586 to 527, giving 50113. A non-null
     // payload then adds its own hash after multiplying by 31.
     result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
     result = 31 * result + (this.data != null ? this.data.hashCode() : 0);
     return result;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
      .append("class RegistrationUserDataResponse {\n")
      .append("  httpCode: ").append(this.httpCode).append("\n")
      .append("  data: ").append(this.data).append("\n")
      .append("}\n")
      .toString();
  }
}

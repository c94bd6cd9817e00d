/*
 * Models the reply to creating a registration, filled by Gson from the JSON keys "http-code" and
 * "data". Equality, hashing and the text dump all use both fields. The status is a primitive int,
 * and the payload is a nested object that may be null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegistrationCreateResponse {
  
  /**
   * An int rather than an Integer, so it reads 0 until it is set; 0 is also treated specially when
   * hashing.
   */
  @SerializedName("http-code")
  private int httpCode = 0;
  @SerializedName("data")
  private RegistrationcreateresponseData data = null;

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
  public RegistrationcreateresponseData getData() {
    return data;
  }
  public void setData(RegistrationcreateresponseData data) {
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

    RegistrationCreateResponse registrationCreateResponse = (RegistrationCreateResponse) o;
   
    // The two objects are equal only when the codes match and both payloads are null or are equal
    // by their own equals. The getClass test above means a subclass instance never counts as
    // equal.
    return !((this.httpCode != registrationCreateResponse.httpCode) || 
        (this.data == null ? registrationCreateResponse.data != null : !this.data.equals(registrationCreateResponse.data)));
  }

  @Override
  public int hashCode() {
    int result = 17;
     // A zero code adds 0; any other code adds the hash of its decimal text. For example, 200
     // gives "200".hashCode() = 49586, so 527 + 49586 = 50113, and with null data the result is 31
     // * 50113 = 1553503.
     result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
     result = 31 * result + (this.data != null ? this.data.hashCode() : 0);
     return result;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
      .append("class RegistrationCreateResponse {\n")
      .append("  httpCode: ").append(this.httpCode).append("\n")
      .append("  data: ").append(this.data).append("\n")
      .append("}\n")
      .toString();
  }
}

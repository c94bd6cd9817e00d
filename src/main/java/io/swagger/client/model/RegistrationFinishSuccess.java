/*
 * Models the reply sent when a registration finishes successfully, read by Gson from the keys
 * "http-code" and "data". The nested payload carries the new service's details. Equals, hashCode
 * and toString are derived from exactly these two fields, so they stay consistent with each other.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegistrationFinishSuccess {
  
  /**
   * Primitive, so an unset code is indistinguishable from a real 0.
   */
  @SerializedName("http-code")
  private int httpCode = 0;
  @SerializedName("data")
  private RegistrationfinishsuccessData data = null;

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
  public RegistrationfinishsuccessData getData() {
    return data;
  }
  public void setData(RegistrationfinishsuccessData data) {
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

    RegistrationFinishSuccess registrationFinishSuccess = (RegistrationFinishSuccess) o;
   
    // Short-circuits at the first field that differs. A null payload matches only another null
    // payload; otherwise the payload's own equals decides.
    return !((this.httpCode != registrationFinishSuccess.httpCode) || 
        (this.data == null ? registrationFinishSuccess.data != null : !this.data.equals(registrationFinishSuccess.data)));
  }

  @Override
  public int hashCode() {
    int result = 17;
     // Code 0 is skipped and any other code hashes as a string. For example, 404 adds
     // "404".hashCode() to 31 * 17 = 527, and a null payload then just multiplies the total by 31.
     result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
     result = 31 * result + (this.data != null ? this.data.hashCode() : 0);
     return result;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
      .append("class RegistrationFinishSuccess {\n")
      .append("  httpCode: ").append(this.httpCode).append("\n")
      .append("  data: ").append(this.data).append("\n")
      .append("}\n")
      .toString();
  }
}

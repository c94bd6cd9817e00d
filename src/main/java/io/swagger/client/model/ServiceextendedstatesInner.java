/*
 * Holds one extended state of a service as a state kind paired with its value text, mapped by Gson
 * from the JSON keys type and value. Equality, hashing and printing all use both fields, and treat
 * null as a value of its own.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ServiceextendedstatesInner {

  @SerializedName("type")
  private ServiceStateType type = null;

  /**
   * Kept as raw text; nothing here parses it or checks it against type.
   */
  @SerializedName("value")
  private String value = null;

  /**
   *
   * @return type
   */
  @ApiModelProperty(value = "")
  public ServiceStateType getType() {
    return type;
  }

  public void setType(ServiceStateType type) {
    this.type = type;
  }

  /**
   *
   * @return value
   */
  @ApiModelProperty(value = "")
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceextendedstatesInner serviceextendedstatesInner = (ServiceextendedstatesInner) o;
    // Two instances match when each field is either null in both or equal in both.
    return (this.type == null ? serviceextendedstatesInner.type == null : this.type.equals(serviceextendedstatesInner.type)) &&
        (this.value == null ? serviceextendedstatesInner.value == null : this.value.equals(serviceextendedstatesInner.value));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // Starting from 17, each field folds in as hash*31 plus its own hash, or 0 when it is null.
    // With both fields null the result is 17*31*31 = 16337.
    hashCode = hashCode * 31 + (this.type == null ? 0: this.type.hashCode());
    hashCode = hashCode * 31 + (this.value == null ? 0: this.value.hashCode());
    return hashCode;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceextendedstatesInner {\n");

    sb.append("  type: ").append(type).append("\n");
    sb.append("  value: ").append(value).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

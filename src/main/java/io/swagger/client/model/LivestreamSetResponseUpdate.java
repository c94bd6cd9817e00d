/*
 * Holds the reply to a livestream set request as Gson maps it from JSON: an integer status under
 * http-code and a nested data object under data. Equality and hashing cover both fields, so two
 * replies match only when the status and the nested update data both match.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LivestreamSetResponseUpdate {
  
  /**
   * Primitive int, so a reply without http-code leaves it at 0 rather than null.
   */
  @SerializedName("http-code")
  private int httpCode = 0;

  @SerializedName("data")
  private LivestreamsetresponseupdateData data = null;


  @ApiModelProperty(value = "")
  public int getHttpCode() {
    return httpCode;
  }
  public void setHttpCode(int httpCode) {
    this.httpCode = httpCode;
  }

  @ApiModelProperty(value = "")
  public LivestreamsetresponseupdateData getData() {
    return data;
  }
  public void setData(LivestreamsetresponseupdateData data) {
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
    LivestreamSetResponseUpdate livestreamsetresponseupdate = (LivestreamSetResponseUpdate) o;
    return (this.httpCode == 0 ? livestreamsetresponseupdate.httpCode == 0 : this.httpCode == livestreamsetresponseupdate.httpCode) &&
        (this.data == null ? livestreamsetresponseupdate.data == null : this.data.equals(livestreamsetresponseupdate.data));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Zero is mapped to 0 directly; any other code hashes its decimal text, e.g. 200 hashes "200"
    // to 49586, giving 31*17+49586 = 50113 before the data step.
    result = 31 * result + (httpCode == 0 ? 0: String.valueOf(httpCode).hashCode());
    result = 31 * result + (data == null ? 0: data.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LivestreamSetResponseUpdate {\n");
    
    sb.append("  httpCode: ").append(httpCode).append("\n");
    sb.append("  data: ").append(data).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

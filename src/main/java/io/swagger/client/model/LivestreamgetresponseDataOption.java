/*
 * Holds the single stream-refresh-interval value of a livestream get reply as a primitive int,
 * which stays 0 when the key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LivestreamgetresponseDataOption {
  
  @SerializedName("stream-refresh-interval")
  private int streamRefreshInterval = 0;


  @ApiModelProperty(required = true, value = "")
  public int getStreamRefreshInterval() {
    return streamRefreshInterval;
  }
  public void setStreamRefreshInterval(int streamRefreshInterval) {
    this.streamRefreshInterval = streamRefreshInterval;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LivestreamgetresponseDataOption livestreamgetresponseDataOption = (LivestreamgetresponseDataOption) o;
    // Both branches reduce to plain int equality; zero matches only zero.
    return (this.streamRefreshInterval == 0 ? livestreamgetresponseDataOption.streamRefreshInterval == 0 : this.streamRefreshInterval == livestreamgetresponseDataOption.streamRefreshInterval);
  }

  @Override
  public int hashCode() {
    int result = 17;
    // 0 hashes to 0 while other values hash their decimal text, e.g. 60 hashes "60" to 54*31+48 =
    // 1722, giving 527+1722 = 2249.
    result = 31 * result + (streamRefreshInterval == 0 ? 0: String.valueOf(streamRefreshInterval).hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LivestreamgetresponseDataOption {\n");
    
    sb.append("  streamRefreshInterval: ").append(streamRefreshInterval).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

/*
 * Holds the stream address and session ID returned after a livestream set action, read by Gson
 * from stream-rtmp-url and stream-session-id. It mirrors the fields of
 * LivestreamgetresponseDataStream, but neither field is marked required here, so either may be
 * null when the reply leaves it out.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LivestreamsetresponseupdateDataUpdate {
  
  @SerializedName("stream-rtmp-url")
  private String streamRtmpUrl = null;

  @SerializedName("stream-session-id")
  private String streamSessionId = null;


  @ApiModelProperty(value = "")
  public String getStreamRtmpUrl() {
    return streamRtmpUrl;
  }
  public void setStreamRtmpUrl(String streamRtmpUrl) {
    this.streamRtmpUrl = streamRtmpUrl;
  }

  @ApiModelProperty(value = "")
  public String getStreamSessionId() {
    return streamSessionId;
  }
  public void setStreamSessionId(String streamSessionId) {
    this.streamSessionId = streamSessionId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LivestreamsetresponseupdateDataUpdate livestreamsetresponseupdateDataUpdate = (LivestreamsetresponseupdateDataUpdate) o;
    // Compares both strings by content; a null field matches only null on the other side.
    return (this.streamRtmpUrl == null ? livestreamsetresponseupdateDataUpdate.streamRtmpUrl == null : this.streamRtmpUrl.equals(livestreamsetresponseupdateDataUpdate.streamRtmpUrl)) &&
        (this.streamSessionId == null ? livestreamsetresponseupdateDataUpdate.streamSessionId == null : this.streamSessionId.equals(livestreamsetresponseupdateDataUpdate.streamSessionId));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Same 17/31 chain as the get stream model, so an update and a get stream with equal strings
    // produce equal hash values, though the getClass check keeps equals from ever matching across
    // the two classes.
    result = 31 * result + (streamRtmpUrl == null ? 0: streamRtmpUrl.hashCode());
    result = 31 * result + (streamSessionId == null ? 0: streamSessionId.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LivestreamsetresponseupdateDataUpdate {\n");
    
    sb.append("  streamRtmpUrl: ").append(streamRtmpUrl).append("\n");
    sb.append("  streamSessionId: ").append(streamSessionId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

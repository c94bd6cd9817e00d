/*
 * Holds the endpoint and session of a livestream get reply: the RTMP address under stream-rtmp-url
 * and the session ID under stream-session-id. The session ID uses the same JSON key as the field
 * LivestreamSetParams sends with each stream action.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LivestreamgetresponseDataStream {
  
  @SerializedName("stream-rtmp-url")
  private String streamRtmpUrl = null;

  @SerializedName("stream-session-id")
  private String streamSessionId = null;


  /**
   * Both fields are marked required by the annotations only; Gson leaves either one null if the
   * reply omits it.
   */
  @ApiModelProperty(required = true, value = "")
  public String getStreamRtmpUrl() {
    return streamRtmpUrl;
  }
  public void setStreamRtmpUrl(String streamRtmpUrl) {
    this.streamRtmpUrl = streamRtmpUrl;
  }

  @ApiModelProperty(required = true, value = "")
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
    LivestreamgetresponseDataStream livestreamgetresponseDataStream = (LivestreamgetresponseDataStream) o;
    // Strings compare by content with the null-safe pattern, so two streams match only when URL
    // and session ID both match or are both null.
    return (this.streamRtmpUrl == null ? livestreamgetresponseDataStream.streamRtmpUrl == null : this.streamRtmpUrl.equals(livestreamgetresponseDataStream.streamRtmpUrl)) &&
        (this.streamSessionId == null ? livestreamgetresponseDataStream.streamSessionId == null : this.streamSessionId.equals(livestreamgetresponseDataStream.streamSessionId));
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Each null field adds 0, so an object with both fields null hashes to 31*(31*17) = 16337.
    result = 31 * result + (streamRtmpUrl == null ? 0: streamRtmpUrl.hashCode());
    result = 31 * result + (streamSessionId == null ? 0: streamSessionId.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LivestreamgetresponseDataStream {\n");
    
    sb.append("  streamRtmpUrl: ").append(streamRtmpUrl).append("\n");
    sb.append("  streamSessionId: ").append(streamSessionId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

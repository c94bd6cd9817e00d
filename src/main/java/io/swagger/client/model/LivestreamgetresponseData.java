/*
 * Groups the three parts of a livestream get reply: the stream endpoint and session, the option
 * values and the history metadata, each a nested model Gson fills from the keys stream, option and
 * meta. Any part may be null when its key is absent, and equals, hashCode and toString all handle
 * null by treating two nulls as equal, hashing null as 0 and printing it as the text null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LivestreamgetresponseData {
  
  @SerializedName("stream")
  private LivestreamgetresponseDataStream stream = null;

  @SerializedName("option")
  private LivestreamgetresponseDataOption option = null;

  @SerializedName("meta")
  private LivestreamgetresponseDataMeta meta = null;


  @ApiModelProperty(value = "")
  public LivestreamgetresponseDataStream getStream() {
    return stream;
  }
  public void setStream(LivestreamgetresponseDataStream stream) {
    this.stream = stream;
  }

  @ApiModelProperty(value = "")
  public LivestreamgetresponseDataOption getOption() {
    return option;
  }
  public void setOption(LivestreamgetresponseDataOption option) {
    this.option = option;
  }

  @ApiModelProperty(value = "")
  public LivestreamgetresponseDataMeta getMeta() {
    return meta;
  }
  public void setMeta(LivestreamgetresponseDataMeta meta) {
    this.meta = meta;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LivestreamgetresponseData livestreamgetresponseData = (LivestreamgetresponseData) o;
    // Each part is compared with its own equals, so two replies are equal only when all three
    // nested objects match field by field.
    return (this.stream == null ? livestreamgetresponseData.stream == null : this.stream.equals(livestreamgetresponseData.stream)) &&
        (this.option == null ? livestreamgetresponseData.option == null : this.option.equals(livestreamgetresponseData.option)) &&
        (this.meta == null ? livestreamgetresponseData.meta == null : this.meta.equals(livestreamgetresponseData.meta));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (stream == null ? 0: stream.hashCode());
    result = 31 * result + (option == null ? 0: option.hashCode());
    result = 31 * result + (meta == null ? 0: meta.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LivestreamgetresponseData {\n");
    
    // Nested objects print through their own toString, which already ends in a newline, so each
    // part spans several lines followed by an empty one.
    sb.append("  stream: ").append(stream).append("\n");
    sb.append("  option: ").append(option).append("\n");
    sb.append("  meta: ").append(meta).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

/*
 * Carries the history range and live availability reported for a stream, as Gson reads them from
 * history-datetime-from, history-datetime-to and stream-live-available. The two datetimes stay as
 * raw strings with no parsing, and the flag is a boxed Boolean so an absent key reads as null
 * rather than false.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Vrací informace ohledně historie streamu, pokud je historie k dispozici. Pokud se nevrátí hodnota history-datetime-from, znamená to, že kamera nemá historii a není možné využívat funkce ohledně přehrávání streamu z historie, tedy třeba funkce MOVETO.")
public class LivestreamgetresponseDataMeta {
  
  /**
   * Kept as received text; equals compares the strings exactly, so the same instant written in two
   * formats counts as different.
   */
  @SerializedName("history-datetime-from")
  private String historyDatetimeFrom = null;

  @SerializedName("history-datetime-to")
  private String historyDatetimeTo = null;

  @SerializedName("stream-live-available")
  private Boolean streamLiveAvailable = null;


  @ApiModelProperty(value = "")
  public String getHistoryDatetimeFrom() {
    return historyDatetimeFrom;
  }
  public void setHistoryDatetimeFrom(String historyDatetimeFrom) {
    this.historyDatetimeFrom = historyDatetimeFrom;
  }

  @ApiModelProperty(value = "")
  public String getHistoryDatetimeTo() {
    return historyDatetimeTo;
  }
  public void setHistoryDatetimeTo(String historyDatetimeTo) {
    this.historyDatetimeTo = historyDatetimeTo;
  }

  /**
   * The annotation marks this field required, yet nothing in the class checks it, so a reply
   * without the key still builds with a null flag.
   */
  @ApiModelProperty(required = true, value = "")
  public Boolean getStreamLiveAvailable() {
    return streamLiveAvailable;
  }
  public void setStreamLiveAvailable(Boolean streamLiveAvailable) {
    this.streamLiveAvailable = streamLiveAvailable;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LivestreamgetresponseDataMeta livestreamgetresponseDataMeta = (LivestreamgetresponseDataMeta) o;
    // Uses the null-safe pattern for all three fields: a null on one side matches only a null on
    // the other.
    return (this.historyDatetimeFrom == null ? livestreamgetresponseDataMeta.historyDatetimeFrom == null : this.historyDatetimeFrom.equals(livestreamgetresponseDataMeta.historyDatetimeFrom)) &&
        (this.historyDatetimeTo == null ? livestreamgetresponseDataMeta.historyDatetimeTo == null : this.historyDatetimeTo.equals(livestreamgetresponseDataMeta.historyDatetimeTo)) &&
        (this.streamLiveAvailable == null ? livestreamgetresponseDataMeta.streamLiveAvailable == null : this.streamLiveAvailable.equals(livestreamgetresponseDataMeta.streamLiveAvailable));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (historyDatetimeFrom == null ? 0: historyDatetimeFrom.hashCode());
    result = 31 * result + (historyDatetimeTo == null ? 0: historyDatetimeTo.hashCode());
    // Boolean.hashCode gives 1231 for true and 1237 for false, and null contributes 0, so the
    // three states hash apart.
    result = 31 * result + (streamLiveAvailable == null ? 0: streamLiveAvailable.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LivestreamgetresponseDataMeta {\n");
    
    sb.append("  historyDatetimeFrom: ").append(historyDatetimeFrom).append("\n");
    sb.append("  historyDatetimeTo: ").append(historyDatetimeTo).append("\n");
    sb.append("  streamLiveAvailable: ").append(streamLiveAvailable).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

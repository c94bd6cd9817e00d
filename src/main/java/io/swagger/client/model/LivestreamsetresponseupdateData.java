/*
 * Wraps the update part of a livestream set reply under the JSON key update, so
 * LivestreamSetResponseUpdate reaches the new stream URL and session through data then update.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LivestreamsetresponseupdateData {
  
  @SerializedName("update")
  private LivestreamsetresponseupdateDataUpdate update = null;


  @ApiModelProperty(value = "")
  public LivestreamsetresponseupdateDataUpdate getUpdate() {
    return update;
  }
  public void setUpdate(LivestreamsetresponseupdateDataUpdate update) {
    this.update = update;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LivestreamsetresponseupdateData livestreamsetresponseupdateData = (LivestreamsetresponseupdateData) o;
    // Delegates to the nested update's equals; a null update matches only another null update, and
    // hashCode adds 0 for it.
    return (this.update == null ? livestreamsetresponseupdateData.update == null : this.update.equals(livestreamsetresponseupdateData.update));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (update == null ? 0: update.hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LivestreamsetresponseupdateData {\n");
    
    // The nested update prints through its own multi-line toString, or as null when absent.
    sb.append("  update: ").append(update).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

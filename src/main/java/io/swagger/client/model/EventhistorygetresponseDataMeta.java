/*
 * Response meta holding only the checksum string, read-only; MediagetresponseData reuses it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class EventhistorygetresponseDataMeta {
  @SerializedName("checksum")
  private String checksum = null;

  public String getChecksum() {
    return checksum;
  }
}

/*
 * Write-only meta with a checksum, the same JSON shape as EventMeta.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class MetaChecksum {
  @SerializedName("checksum")
  private String checksum = null;

  public void setChecksum(String checksum) {
    this.checksum = checksum;
  }
}

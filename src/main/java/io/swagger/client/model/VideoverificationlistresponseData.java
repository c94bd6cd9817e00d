/*
 * Holds the periphery entries of the video-verification list; the list is null when the periphery
 * key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoverificationlistresponseData {
  @SerializedName("periphery")
  private List<VideoverificationlistresponseDataPeriphery> periphery = null;

  public List<VideoverificationlistresponseDataPeriphery> getPeriphery() {
    return periphery;
  }
}

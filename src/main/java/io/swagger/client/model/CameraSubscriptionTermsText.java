/*
 * Holds one terms text. Gson fills type and content by their keys, and each stays null when its
 * key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class CameraSubscriptionTermsText {
  @SerializedName("type")
  private String type = null;
  @SerializedName("content")
  private String content = null;

  public String getType() {
    return type;
  }

  public String getContent() {
    return content;
  }
}

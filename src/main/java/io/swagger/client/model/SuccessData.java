/*
 * Carries the message text of a success reply, null when the key is absent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class SuccessData {
  @SerializedName("message")
  private String message = null;

  public String getMessage() {
    return message;
  }
}

/*
 * One entry of an error list, holding a code and a message.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class ErrorErrors {
  /**
   * Gson turns a code string that matches no constant into null, so only CAMERA_SESSION_EXPIRED is
   * recognised; for any other code, read the message.
   */
  public enum CodeEnum {
    CAMERA_SESSION_EXPIRED
  }

  @SerializedName("code")
  private CodeEnum code = null;
  @SerializedName("message")
  private String message = null;

  public CodeEnum getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}

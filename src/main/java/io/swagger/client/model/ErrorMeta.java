/*
 * Says how an error is displayed. Gson matches names case-sensitively, so any other value parses
 * to null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class ErrorMeta {
  public enum DisplayTypeEnum {
    TOAST, POPUP, DIALOG, HIDDEN
  }

  @SerializedName("display-type")
  private DisplayTypeEnum displayType = null;

  public DisplayTypeEnum getDisplayType() {
    return displayType;
  }
}

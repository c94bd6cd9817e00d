/*
 * Error body of an API answer: the HTTP code, a list of coded messages and a meta block with the
 * display type. Each field is null when its key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Error {
  @SerializedName("http-code")
  private Integer httpCode = null;
  @SerializedName("errors")
  private List<ErrorErrors> errors = null;
  @SerializedName("meta")
  private ErrorMeta meta = null;

  public Integer getHttpCode() {
    return httpCode;
  }

  public List<ErrorErrors> getErrors() {
    return errors;
  }

  public ErrorMeta getMeta() {
    return meta;
  }
}

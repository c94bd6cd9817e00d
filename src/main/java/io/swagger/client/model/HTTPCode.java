/*
 * Gson reads and writes these constants as the JSON strings "200" and "403".
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public enum HTTPCode {
  @SerializedName("200")
  OK,
  @SerializedName("403")
  NO_PERMISSIONS
}

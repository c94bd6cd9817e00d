/*
 * The date-to value, kept as raw text and null when missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class PromoSubscription {
  @SerializedName("date-to")
  private String dateTo = null;

  public String getDateTo() {
    return dateTo;
  }
}

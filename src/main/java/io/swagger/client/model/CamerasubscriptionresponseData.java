/*
 * Data of a camera-subscription answer as Gson fills it: the current type as plain text, plus a
 * nested Meta that groups the available subscriptions and the terms. Every field is null when its
 * key is absent, so a chain such as getMeta().getTerms() needs a null check at each step.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class CamerasubscriptionresponseData {
  public static class Meta {
    @SerializedName("available-subscriptions")
    private CameraSubscriptionList availableSubscriptions = null;
    @SerializedName("terms")
    private CameraSubscriptionTermsList terms = null;

    public CameraSubscriptionList getAvailableSubscriptions() {
      return availableSubscriptions;
    }

    public CameraSubscriptionTermsList getTerms() {
      return terms;
    }
  }

  @SerializedName("current-type")
  private String currentType = null;
  @SerializedName("meta")
  private Meta meta = null;

  public String getCurrentType() {
    return currentType;
  }

  public Meta getMeta() {
    return meta;
  }
}

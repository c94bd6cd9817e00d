/*
 * Groups the distributor and technician contacts of a device's info; either is null when its key
 * is missing.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contacts implements Serializable {
  @SerializedName("distributor")
  private Distributor distributor = null;
  @SerializedName("technician")
  private Technician technician = null;

  public Distributor getDistributor() {
    return distributor;
  }

  public Technician getTechnician() {
    return technician;
  }
}

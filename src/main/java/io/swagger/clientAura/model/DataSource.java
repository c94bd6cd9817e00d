/*
 * One graph source of a device, a circuit or an appliance, with its id and title; it appears in
 * Device's dataSources and in the GraphsApi list.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataSource implements Serializable {
  public enum TypeEnum {
    CIRCUIT, APPLIANCE
  }

  @SerializedName("id")
  private String id = null;
  @SerializedName("title")
  private String title = null;
  @SerializedName("type")
  private TypeEnum type = null;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public TypeEnum getType() {
    return type;
  }
}

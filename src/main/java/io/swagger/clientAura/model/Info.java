/*
 * Device details from the info endpoint: serial number, firmware and hardware versions,
 * maintenance text, event counts, operational data, contacts and links. Gson leaves each field
 * null when its key is absent, so callers check every nested object before use.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Info implements Serializable {
  @SerializedName("serialNumber")
  private String serialNumber = null;
  @SerializedName("firmwareVersion")
  private String firmwareVersion = null;
  @SerializedName("hardwareVersion")
  private String hardwareVersion = null;
  @SerializedName("maintenanceInfo")
  private String maintenanceInfo = null;
  /**
   * Holds the error and warning counts, each of which can itself be null.
   */
  @SerializedName("eventCounts")
  private EventCounts eventCounts = null;
  @SerializedName("operationalData")
  private OperationalData operationalData = null;
  @SerializedName("contacts")
  private Contacts contacts = null;
  @SerializedName("links")
  private Links links = null;

  public String getSerialNumber() {
    return serialNumber;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public String getHardwareVersion() {
    return hardwareVersion;
  }

  public String getMaintenanceInfo() {
    return maintenanceInfo;
  }

  public EventCounts getEventCounts() {
    return eventCounts;
  }

  public OperationalData getOperationalData() {
    return operationalData;
  }

  public Contacts getContacts() {
    return contacts;
  }

  public Links getLinks() {
    return links;
  }

  /**
   * Four link strings taken as sent; none is parsed or checked as a URL here, and each is null
   * when its key is absent.
   */
  public static class Links implements Serializable {
    @SerializedName("downloads")
    private String downloads = null;
    @SerializedName("info")
    private String info = null;
    @SerializedName("share")
    private String share = null;
    @SerializedName("feedback")
    private String feedback = null;

    public String getDownloads() {
      return downloads;
    }

    public String getInfo() {
      return info;
    }

    public String getShare() {
      return share;
    }

    public String getFeedback() {
      return feedback;
    }
  }
}

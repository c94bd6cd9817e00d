/*
 * Full state of one device as returned by getDeviceAsync: its user, mode, connection, attention
 * events, circuits and graph sources. Any part is null when its key is missing, and the lists are
 * null rather than empty.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Device implements Serializable {
  @SerializedName("deviceUser")
  private DeviceUser deviceUser = null;
  @SerializedName("mode")
  private Mode mode = null;
  @SerializedName("connection")
  private Connection connection = null;
  @SerializedName("attention")
  private Attention attention = null;
  @SerializedName("circuits")
  private List<Circuit> circuits = null;
  @SerializedName("dataSources")
  private List<DataSource> dataSources = null;

  public DeviceUser getDeviceUser() {
    return deviceUser;
  }

  public Mode getMode() {
    return mode;
  }

  public Connection getConnection() {
    return connection;
  }

  public Attention getAttention() {
    return attention;
  }

  public List<Circuit> getCircuits() {
    return circuits;
  }

  public List<DataSource> getDataSources() {
    return dataSources;
  }

  /**
   * Only the name is read from the deviceUser object; Gson ignores any other keys there.
   */
  public static class DeviceUser implements Serializable {
    @SerializedName("name")
    private String name = null;

    public String getName() {
      return name;
    }
  }
}

/*
 * Points of one graph together with its id and unit.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Graph implements Serializable {
  @SerializedName("id")
  private String id = null;
  @SerializedName("unit")
  private UnitEnum unit = null;
  /**
   * Declared as List<Object>, so Gson gives each point as a Double, String, List or map, and
   * callers must check the shape.
   */
  @SerializedName("points")
  private List<Object> points = null;

  public String getId() {
    return id;
  }

  public UnitEnum getUnit() {
    return unit;
  }

  public List<Object> getPoints() {
    return points;
  }

  public enum UnitEnum {
    @SerializedName("°C")
    CELSIUS("°C"),
    @SerializedName("%")
    PERCENT("%"),
    @SerializedName("ppm")
    PPM("ppm"),
    @SerializedName("kW")
    KW("kW");

    private String value;

    UnitEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}

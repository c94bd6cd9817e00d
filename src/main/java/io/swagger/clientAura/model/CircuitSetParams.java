/*
 * Body of the circuit update PUT. Because the shared Gson leaves null fields out, only the fields
 * that were set are sent: setting just tempComfort to 21.5 gives {"tempComfort":21.5}. Its enums
 * repeat Circuit's constants but are separate types, so values are carried over by name through
 * fromValue.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class CircuitSetParams implements Serializable {
  public enum ModeEnum {
    MANUAL, SCHEDULED, STANDBY;

    /**
     * Case-sensitive match on the constant name: "MANUAL" gives MANUAL, while "manual", null or
     * unknown text give null, which then leaves mode out of the request.
     */
    public static ModeEnum fromValue(String text) {
      for (ModeEnum b : values()) {
        if (b.name().equals(text)) return b;
      }
      return null;
    }
  }

  public enum RegulationTypeEnum {
    CONSTANT, EQUITHERM, SPATIAL;

    /**
     * Same rule as ModeEnum.fromValue: exact name or null.
     */
    public static RegulationTypeEnum fromValue(String text) {
      for (RegulationTypeEnum b : values()) {
        if (b.name().equals(text)) return b;
      }
      return null;
    }
  }

  /**
   * Unlike the other fields, id has a getter as well as a setter.
   */
  @SerializedName("id")
  private String id = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("sortKey")
  private Integer sortKey = null;
  @SerializedName("mode")
  private ModeEnum mode = null;
  @SerializedName("regulationType")
  private RegulationTypeEnum regulationType = null;
  @SerializedName("tempComfort")
  private BigDecimal tempComfort = null;
  @SerializedName("tempEco")
  private BigDecimal tempEco = null;
  @SerializedName("tempManual")
  private BigDecimal tempManual = null;
  @SerializedName("tempHysteresis")
  private BigDecimal tempHysteresis = null;
  @SerializedName("equithermSlope")
  private BigDecimal equithermSlope = null;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSortKey(Integer sortKey) {
    this.sortKey = sortKey;
  }

  public void setMode(ModeEnum mode) {
    this.mode = mode;
  }

  public void setRegulationType(RegulationTypeEnum regulationType) {
    this.regulationType = regulationType;
  }

  public void setTempComfort(BigDecimal tempComfort) {
    this.tempComfort = tempComfort;
  }

  public void setTempEco(BigDecimal tempEco) {
    this.tempEco = tempEco;
  }

  public void setTempManual(BigDecimal tempManual) {
    this.tempManual = tempManual;
  }

  public void setTempHysteresis(BigDecimal tempHysteresis) {
    this.tempHysteresis = tempHysteresis;
  }

  public void setEquithermSlope(BigDecimal equithermSlope) {
    this.equithermSlope = equithermSlope;
  }
}

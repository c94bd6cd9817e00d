/*
 * Reads one heating or hot-water circuit of a device: identity, mode, regulation, temperatures,
 * sensors, attention and schedule summary. Every enum maps by exact constant name, so an unknown
 * or lower-case string reads as null. Temperatures use BigDecimal, keeping decimal values as sent.
 * Only sortKey, mode and tempDesired have setters, so only these can change on a local copy; the
 * update PUT in GeneralApi takes a CircuitSetParams, not a Circuit.
 */
package io.swagger.clientAura.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Circuit implements Serializable {
  public enum TypeEnum {
    HEATING, DHW
  }

  public enum ModeEnum {
    MANUAL, SCHEDULED, STANDBY;

    /**
     * Returns the constant name, which is also the string Gson reads and writes for it, e.g.
     * "SCHEDULED".
     */
    public String getValue() {
      return name();
    }
  }

  public enum RegulationTypeEnum {
    CONSTANT, EQUITHERM, SPATIAL;

    public String getValue() {
      return name();
    }
  }

  public enum TempModeEnum {
    HEATING, IDLE
  }

  public enum ControlDisabledFieldsEnum {
    /**
     * Read from the strings "MODE" and "TEMPDESIRED"; any other string becomes a null element in
     * the list.
     */
    MODE, TEMPDESIRED
  }

  @SerializedName("id")
  private String id = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("sortKey")
  private Integer sortKey = null;
  @SerializedName("type")
  private TypeEnum type = null;
  @SerializedName("mode")
  private ModeEnum mode = null;
  @SerializedName("regulationType")
  private RegulationTypeEnum regulationType = null;
  @SerializedName("tempMode")
  private TempModeEnum tempMode = null;
  /**
   * Unlike the other temperatures, tempDesired has a setter and has no counterpart in
   * CircuitSetParams.
   */
  @SerializedName("tempDesired")
  private BigDecimal tempDesired = null;
  @SerializedName("tempComfort")
  private BigDecimal tempComfort = null;
  @SerializedName("tempEco")
  private BigDecimal tempEco = null;
  @SerializedName("tempManual")
  private BigDecimal tempManual = null;
  @SerializedName("tempHysteresis")
  private BigDecimal tempHysteresis = null;
  @SerializedName("tempMin")
  private BigDecimal tempMin = null;
  @SerializedName("tempMax")
  private BigDecimal tempMax = null;
  @SerializedName("equithermSlope")
  private BigDecimal equithermSlope = null;
  /**
   * The list itself is null when the key is missing, which differs from an empty list.
   */
  @SerializedName("controlDisabledFields")
  private List<ControlDisabledFieldsEnum> controlDisabledFields = null;
  @SerializedName("sensors")
  private Sensors sensors = null;
  @SerializedName("attention")
  private Attention attention = null;
  @SerializedName("scheduleSummary")
  private ScheduleSummary scheduleSummary = null;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Integer getSortKey() {
    return sortKey;
  }

  public void setSortKey(Integer sortKey) {
    this.sortKey = sortKey;
  }

  public TypeEnum getType() {
    return type;
  }

  public ModeEnum getMode() {
    return mode;
  }

  public void setMode(ModeEnum mode) {
    this.mode = mode;
  }

  public RegulationTypeEnum getRegulationType() {
    return regulationType;
  }

  public TempModeEnum getTempMode() {
    return tempMode;
  }

  public BigDecimal getTempDesired() {
    return tempDesired;
  }

  public void setTempDesired(BigDecimal tempDesired) {
    this.tempDesired = tempDesired;
  }

  public BigDecimal getTempComfort() {
    return tempComfort;
  }

  public BigDecimal getTempEco() {
    return tempEco;
  }

  public BigDecimal getTempManual() {
    return tempManual;
  }

  public BigDecimal getTempHysteresis() {
    return tempHysteresis;
  }

  public BigDecimal getTempMin() {
    return tempMin;
  }

  public BigDecimal getTempMax() {
    return tempMax;
  }

  public BigDecimal getEquithermSlope() {
    return equithermSlope;
  }

  public List<ControlDisabledFieldsEnum> getControlDisabledFields() {
    return controlDisabledFields;
  }

  public Sensors getSensors() {
    return sensors;
  }

  public Attention getAttention() {
    return attention;
  }

  public ScheduleSummary getScheduleSummary() {
    return scheduleSummary;
  }
}

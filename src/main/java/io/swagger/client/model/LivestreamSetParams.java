package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class LivestreamSetParams {
  
  /**
   * Gson writes these by constant name, so renaming a constant changes the value sent as
   * stream-action. Only MOVETO, OFFSET and SPEED have a matching value field in this class. LIVE,
   * REFRESH, CLOSE and DIRECTION carry none.
   */
  public enum StreamActionEnum {
    LIVE,
    REFRESH,
    CLOSE,
    MOVETO,
    OFFSET,
    DIRECTION,
    SPEED
  }
  
  /**
   * Marked required only in the API annotation. Nothing in this class checks it, so an unset id
   * stays null and is omitted from the request.
   */
  @SerializedName("object-device-id")
  private String objectDeviceId = null;

  /**
   * Same JSON key as the session id returned in LivestreamgetresponseDataStream and
   * LivestreamsetresponseupdateDataUpdate.
   */
  @SerializedName("stream-session-id")
  private String streamSessionId = null;

  @SerializedName("stream-action")
  private StreamActionEnum streamAction = null;

  /**
   * Starts at 0 rather than null, so an unset offset is still sent as 0. It is in seconds relative
   * to the current playback point: -300 moves five minutes back.
   */
  @SerializedName("stream-action-offset-value")
  private Integer streamActionOffsetValue = 0;

  /**
   * Kept as the raw ISO 8601 string and sent unchanged; nothing here parses or validates it.
   */
  @SerializedName("stream-action-moveto-value")
  private String streamActionMovetoValue = null;

  /**
   * Like the offset, defaults to 0 and is sent even when the action is not SPEED. Negative values
   * slow playback, positive values speed it up.
   */
  @SerializedName("stream-action-speed-value")
  private Integer streamActionSpeedValue = 0;


  /**
   * Jedinečné ID zařízení v objektu (Periferie, Kamera)
   **/
  @ApiModelProperty(required = true, value = "Jedinečné ID zařízení v objektu (Periferie, Kamera)")
  public String getObjectDeviceId() {
    return objectDeviceId;
  }
  public void setObjectDeviceId(String objectDeviceId) {
    this.objectDeviceId = objectDeviceId;
  }

  /**
   * Jedinečné ID sessiony, kterou se ovládá stream z kamery (pro každého uživatele existuje vlastní sessiona)
   **/
  @ApiModelProperty(required = true, value = "Jedinečné ID sessiony, kterou se ovládá stream z kamery (pro každého uživatele existuje vlastní sessiona)")
  public String getStreamSessionId() {
    return streamSessionId;
  }
  public void setStreamSessionId(String streamSessionId) {
    this.streamSessionId = streamSessionId;
  }

  /**
   * Operace, které lze provádět se streamem. (LIVE - přehrává se aktuální záběr z kamery, REFRESH - prodlouží platnost livestreamu o další minutu, CLOSE - zastaví přehrávání, MOVETO - přetočí stream do historie dle zadaného datetimu - je zapotřebí mít na kameře aktivní historii, informace o historii se vrací z funkce liveStreamGet.json), OFFSET - přetočí stream v historii o počet sekund oproti aktuálnímu času přehrávání (funkce vznikla aby klient nemusel mít ponětí o aktuálním čase ve streamu a mohl uživatele bez této znalosti přesunout třeba o 5 minut dopředu, zadává se v sekundách (stream-action-value), záporné číslo znamená posun vzad a kladné dopředu)
   **/
  @ApiModelProperty(required = true, value = "Operace, které lze provádět se streamem. (LIVE - přehrává se aktuální záběr z kamery, REFRESH - prodlouží platnost livestreamu o další minutu, CLOSE - zastaví přehrávání, MOVETO - přetočí stream do historie dle zadaného datetimu - je zapotřebí mít na kameře aktivní historii, informace o historii se vrací z funkce liveStreamGet.json), OFFSET - přetočí stream v historii o počet sekund oproti aktuálnímu času přehrávání (funkce vznikla aby klient nemusel mít ponětí o aktuálním čase ve streamu a mohl uživatele bez této znalosti přesunout třeba o 5 minut dopředu, zadává se v sekundách (stream-action-value), záporné číslo znamená posun vzad a kladné dopředu)")
  public StreamActionEnum getStreamAction() {
    return streamAction;
  }
  public void setStreamAction(StreamActionEnum streamAction) {
    this.streamAction = streamAction;
  }

  /**
   * required pokud je stream-action-method = OFFSET - zadává se počet sekund, o kolik posunout stream vůči aktuálnímu času přehrávání (-300 = o 5 minut dozadu)
   **/
  @ApiModelProperty(value = "required pokud je stream-action-method = OFFSET - zadává se počet sekund, o kolik posunout stream vůči aktuálnímu času přehrávání (-300 = o 5 minut dozadu)")
  public Integer getStreamActionOffsetValue() {
    return streamActionOffsetValue;
  }
  public void setStreamActionOffsetValue(Integer streamActionOffsetValue) {
    this.streamActionOffsetValue = streamActionOffsetValue;
  }

  /**
   * required pokud je stream-action-method = MOVETO - zadává se datetime (string), kam chce uživatel v historii přesunout přehrávání - string datetime dle ISO 8601 [2017-02-02T20:22Z, 2017-01-05T15:03:54+00:00]
   **/
  @ApiModelProperty(value = "required pokud je stream-action-method = MOVETO - zadává se datetime (string), kam chce uživatel v historii přesunout přehrávání - string datetime dle ISO 8601 [2017-02-02T20:22Z, 2017-01-05T15:03:54+00:00]")
  public String getStreamActionMovetoValue() {
    return streamActionMovetoValue;
  }
  public void setStreamActionMovetoValue(String streamActionMovetoValue) {
    this.streamActionMovetoValue = streamActionMovetoValue;
  }

  /**
   * required pokud je stream-action-method = SPEED - zadává se rychlost přehrávání, záporné pro zpomalení, kladné pro zrychlené
   **/
  @ApiModelProperty(value = "required pokud je stream-action-method = SPEED - zadává se rychlost přehrávání, záporné pro zpomalení, kladné pro zrychlené")
  public Integer getStreamActionSpeedValue() {
    return streamActionSpeedValue;
  }
  public void setStreamActionSpeedValue(Integer streamActionSpeedValue) {
    this.streamActionSpeedValue = streamActionSpeedValue;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals a
    // LivestreamSetParams.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LivestreamSetParams livestreamsetparams = (LivestreamSetParams) o;
    return (this.objectDeviceId == null ? livestreamsetparams.objectDeviceId == null : this.objectDeviceId.equals(livestreamsetparams.objectDeviceId)) &&
        (this.streamSessionId == null ? livestreamsetparams.streamSessionId == null : this.streamSessionId.equals(livestreamsetparams.streamSessionId)) &&
        (this.streamAction == null ? livestreamsetparams.streamAction == null : this.streamAction.equals(livestreamsetparams.streamAction)) &&
        (this.streamActionOffsetValue == null ? livestreamsetparams.streamActionOffsetValue == null : this.streamActionOffsetValue.equals(livestreamsetparams.streamActionOffsetValue)) &&
        (this.streamActionMovetoValue == null ? livestreamsetparams.streamActionMovetoValue == null : this.streamActionMovetoValue.equals(livestreamsetparams.streamActionMovetoValue)) &&
        (this.streamActionSpeedValue == null ? livestreamsetparams.streamActionSpeedValue == null : this.streamActionSpeedValue.equals(livestreamsetparams.streamActionSpeedValue));
  }

  @Override
  public int hashCode() {
    // Seeds with 17 and multiplies by 31 per field, so reordering these lines changes every hash.
    int result = 17;
    result = 31 * result + (objectDeviceId == null ? 0: objectDeviceId.hashCode());
    result = 31 * result + (streamSessionId == null ? 0: streamSessionId.hashCode());
    result = 31 * result + (streamAction == null ? 0: streamAction.hashCode());
    // Zero contributes 0, and any other value hashes its decimal string, so equal values still
    // give equal hashes. For example, -300 hashes as "-300".hashCode() = 1391142.
    result = 31 * result + (streamActionOffsetValue == null || streamActionOffsetValue == 0 ? 0: String.valueOf(streamActionOffsetValue).hashCode());
    result = 31 * result + (streamActionMovetoValue == null ? 0: streamActionMovetoValue.hashCode());
    result = 31 * result + (streamActionSpeedValue == null || streamActionSpeedValue == 0 ? 0: String.valueOf(streamActionSpeedValue).hashCode());
    return result;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Livestreamsetparams {\n");
    
    sb.append("  objectDeviceId: ").append(objectDeviceId).append("\n");
    sb.append("  streamSessionId: ").append(streamSessionId).append("\n");
    sb.append("  streamAction: ").append(streamAction).append("\n");
    sb.append("  streamActionOffsetValue: ").append(streamActionOffsetValue).append("\n");
    sb.append("  streamActionMovetoValue: ").append(streamActionMovetoValue).append("\n");
    sb.append("  streamActionSpeedValue: ").append(streamActionSpeedValue).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

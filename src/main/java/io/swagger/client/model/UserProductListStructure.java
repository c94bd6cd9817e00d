/*
 * One product of the user's product list, read by Gson from hyphenated JSON keys. Type and state
 * map to their enums by exact constant name, so a string such as "camera" or an unknown state
 * reads as null, as does any missing key.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class UserProductListStructure {
  public enum TypeEnum {
    HEATING, CAMERA
  }

  public enum StateEnum {
    ACTIVATED, EXPIRED, DEACTIVATED
  }

  @SerializedName("product-id")
  private String productId = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("type")
  private TypeEnum type = null;
  @SerializedName("state")
  private StateEnum state = null;
  /**
   * Kept as the raw string from the reply; no date parsing happens here.
   */
  @SerializedName("state-date-to")
  private String stateDateTo = null;
  @SerializedName("show-warning")
  private Boolean showWarning = null;
  @SerializedName("payment-method")
  private UserproductliststructurePaymentmethod paymentMethod = null;

  public String getProductId() {
    return productId;
  }

  public String getName() {
    return name;
  }

  public TypeEnum getType() {
    return type;
  }

  public StateEnum getState() {
    return state;
  }

  public String getStateDateTo() {
    return stateDateTo;
  }

  public Boolean getShowWarning() {
    return showWarning;
  }

  public UserproductliststructurePaymentmethod getPaymentMethod() {
    return paymentMethod;
  }
}

/*
 * Gson model for one subscription offer: its type, VAT-inclusive price, currency, payment period,
 * optional recommended flag, optional PromoSubscription and terms type, each mapped to a
 * hyphenated JSON key. Setters store values as given with no checks, so fields the getters mark as
 * required can still be null. equals, hashCode and toString all visit the seven fields in
 * declaration order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * CameraSubscriptionSetting
 */
@ApiModel(description = "")
public class CameraSubscriptionSetting {
  /**
   * Kept as a plain String rather than CameraSubscriptionType, so the JSON text is stored
   * unchanged.
   */
  @SerializedName("type")
  private String type = null;

  /**
   * A boxed Float, where null means the price was absent. Values compare through Float.equals, so
   * 0.0f and -0.0f differ and NaN equals NaN.
   */
  @SerializedName("price-with-vat")
  private Float priceWithVat = null;

  @SerializedName("currency")
  private String currency = null;

  @SerializedName("payment-period")
  private String paymentPeriod = null;

  /**
   * Boxed so that true, false and absent (null) stay distinct.
   */
  @SerializedName("recommended")
  private Boolean recommended = null;

  /**
   * Nested model; equality and hashing delegate to PromoSubscription's own equals and hashCode.
   */
  @SerializedName("promotional")
  private PromoSubscription promotional = null;

  @SerializedName("terms-type")
  private String termsType = null;

   /**
   * Get type
   * @return type
  **/
  @ApiModelProperty(required = true, value = "")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

   /**
   * Get priceWithVat
   * @return priceWithVat
  **/
  @ApiModelProperty(required = true, value = "")
  public Float getPriceWithVat() {
    return priceWithVat;
  }

  public void setPriceWithVat(Float priceWithVat) {
    this.priceWithVat = priceWithVat;
  }

   /**
   * Get currency
   * @return currency
  **/
  @ApiModelProperty(required = true, value = "")
  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

   /**
   * Get paymentPeriod
   * @return paymentPeriod
  **/
  @ApiModelProperty(required = true, value = "")
  public String getPaymentPeriod() {
    return paymentPeriod;
  }

  public void setPaymentPeriod(String paymentPeriod) {
    this.paymentPeriod = paymentPeriod;
  }

   /**
   * Get recommended
   * @return recommended
  **/
  @ApiModelProperty(value = "")
  public Boolean getRecommended() {
    return recommended;
  }

  public void setRecommended(Boolean recommended) {
    this.recommended = recommended;
  }

   /**
   * Get promotional
   * @return promotional
  **/
  @ApiModelProperty(value = "")
  public PromoSubscription getPromotional() {
    return promotional;
  }

  public void setPromotional(PromoSubscription promotional) {
    this.promotional = promotional;
  }

   /**
   * Get termsType
   * @return termsType
  **/
  @ApiModelProperty(required = true, value = "")
  public String getTermsType() {
    return termsType;
  }

  public void setTermsType(String termsType) {
    this.termsType = termsType;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionSetting cameraSubscriptionSetting = (CameraSubscriptionSetting) o;
    // Each field goes through Objects.equals, which treats two nulls as equal and otherwise calls
    // equals on the left value; the && chain stops at the first mismatch.
    return Objects.equals(this.type, cameraSubscriptionSetting.type) &&
        Objects.equals(this.priceWithVat, cameraSubscriptionSetting.priceWithVat) &&
        Objects.equals(this.currency, cameraSubscriptionSetting.currency) &&
        Objects.equals(this.paymentPeriod, cameraSubscriptionSetting.paymentPeriod) &&
        Objects.equals(this.recommended, cameraSubscriptionSetting.recommended) &&
        Objects.equals(this.promotional, cameraSubscriptionSetting.promotional) &&
        Objects.equals(this.termsType, cameraSubscriptionSetting.termsType);
  }

  @Override
  public int hashCode() {
    // Uses the 31-multiplier fold: starting at 17, each field multiplies the running value by 31
    // and adds its hash, or 0 for null. With all seven fields null the result is 17*31^7, wrapped
    // in int arithmetic.
    int result = 17;
    result = 31 * result + (type == null ? 0 : type.hashCode());
    result = 31 * result + (priceWithVat == null ? 0 : priceWithVat.hashCode());
    result = 31 * result + (currency == null ? 0 : currency.hashCode());
    result = 31 * result + (paymentPeriod == null ? 0 : paymentPeriod.hashCode());
    result = 31 * result + (recommended == null ? 0 : recommended.hashCode());
    result = 31 * result + (promotional == null ? 0 : promotional.hashCode());
    result = 31 * result + (termsType == null ? 0 : termsType.hashCode());
    return result;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionSetting {\n");
    
    // Nulls print as the text null through StringBuilder.append, and the nested promotional value
    // uses its own toString, so its multi-line output is embedded as is.
    sb.append("  type: ").append(type).append("\n");
    sb.append("  priceWithVat: ").append(priceWithVat).append("\n");
    sb.append("  currency: ").append(currency).append("\n");
    sb.append("  paymentPeriod: ").append(paymentPeriod).append("\n");
    sb.append("  recommended: ").append(recommended).append("\n");
    sb.append("  promotional: ").append(promotional).append("\n");
    sb.append("  termsType: ").append(termsType).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}

/*
 * Gson model for the terms attached to a subscription: format and link strings for both the
 * general and the camera-specific terms, a confirmation flag, the terms type and an optional
 * CameraSubscriptionTermsTextList of texts. Values pass through setters and Gson untouched, so the
 * required markers on the getters document the JSON contract rather than enforce it. equals,
 * hashCode and toString each cover all seven fields in declaration order, so a new field must be
 * added to all three to keep equal objects hashing alike.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * CameraSubscriptionTerms
 */
@ApiModel(description = "")
public class CameraSubscriptionTerms {
  /**
   * Format and link fields are plain Strings; nothing here ties a format value to its link or
   * validates either one.
   */
  @SerializedName("general-terms-format")
  private String generalTermsFormat = null;

  @SerializedName("camera-terms-format")
  private String cameraTermsFormat = null;

  @SerializedName("camera-terms-link")
  private String cameraTermsLink = null;

  @SerializedName("general-terms-link")
  private String generalTermsLink = null;

  /**
   * Boxed Boolean, so an absent flag stays null instead of defaulting to false; unboxing it into a
   * boolean without a null check throws NullPointerException.
   */
  @SerializedName("confirm-required")
  private Boolean confirmRequired = null;

  @SerializedName("terms-type")
  private String termsType = null;

  /**
   * Optional nested list of terms texts; it is the only field here whose getter is not marked
   * required.
   */
  @SerializedName("terms-text-list")
  private CameraSubscriptionTermsTextList termsTextList = null;

   /**
   * Get generalTermsFormat
   * @return generalTermsFormat
  **/
  @ApiModelProperty(required = true, value = "")
  public String getGeneralTermsFormat() {
    return generalTermsFormat;
  }

  public void setGeneralTermsFormat(String generalTermsFormat) {
    this.generalTermsFormat = generalTermsFormat;
  }

   /**
   * Get cameraTermsFormat
   * @return cameraTermsFormat
  **/
  @ApiModelProperty(required = true, value = "")
  public String getCameraTermsFormat() {
    return cameraTermsFormat;
  }

  public void setCameraTermsFormat(String cameraTermsFormat) {
    this.cameraTermsFormat = cameraTermsFormat;
  }

   /**
   * Get cameraTermsLink
   * @return cameraTermsLink
  **/
  @ApiModelProperty(required = true, value = "")
  public String getCameraTermsLink() {
    return cameraTermsLink;
  }

  public void setCameraTermsLink(String cameraTermsLink) {
    this.cameraTermsLink = cameraTermsLink;
  }

   /**
   * Get generalTermsLink
   * @return generalTermsLink
  **/
  @ApiModelProperty(required = true, value = "")
  public String getGeneralTermsLink() {
    return generalTermsLink;
  }

  public void setGeneralTermsLink(String generalTermsLink) {
    this.generalTermsLink = generalTermsLink;
  }

   /**
   * Get confirmRequired
   * @return confirmRequired
  **/
  @ApiModelProperty(required = true, value = "")
  public Boolean getConfirmRequired() {
    return confirmRequired;
  }

  public void setConfirmRequired(Boolean confirmRequired) {
    this.confirmRequired = confirmRequired;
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

   /**
   * Get termsTextList
   * @return termsTextList
  **/
  @ApiModelProperty(value = "")
  public CameraSubscriptionTermsTextList getTermsTextList() {
    return termsTextList;
  }

  public void setTermsTextList(CameraSubscriptionTermsTextList termsTextList) {
    this.termsTextList = termsTextList;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTerms cameraSubscriptionTerms = (CameraSubscriptionTerms) o;
    // Objects.equals per field: two nulls match, and a non-null termsTextList falls through to
    // element-wise list equality in its own class.
    return Objects.equals(this.generalTermsFormat, cameraSubscriptionTerms.generalTermsFormat) &&
        Objects.equals(this.cameraTermsFormat, cameraSubscriptionTerms.cameraTermsFormat) &&
        Objects.equals(this.cameraTermsLink, cameraSubscriptionTerms.cameraTermsLink) &&
        Objects.equals(this.generalTermsLink, cameraSubscriptionTerms.generalTermsLink) &&
        Objects.equals(this.confirmRequired, cameraSubscriptionTerms.confirmRequired) &&
        Objects.equals(this.termsType, cameraSubscriptionTerms.termsType) &&
        Objects.equals(this.termsTextList, cameraSubscriptionTerms.termsTextList);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (generalTermsFormat == null ? 0 : generalTermsFormat.hashCode());
    result = 31 * result + (cameraTermsFormat == null ? 0 : cameraTermsFormat.hashCode());
    result = 31 * result + (cameraTermsLink == null ? 0 : cameraTermsLink.hashCode());
    result = 31 * result + (generalTermsLink == null ? 0 : generalTermsLink.hashCode());
    result = 31 * result + (confirmRequired == null ? 0 : confirmRequired.hashCode());
    result = 31 * result + (termsType == null ? 0 : termsType.hashCode());
    // A null list adds 0 and any non-null list adds 17, because
    // CameraSubscriptionTermsTextList.hashCode ignores its elements. Two objects that differ only
    // in their texts therefore share a hash but still compare unequal.
    result = 31 * result + (termsTextList == null ? 0 : termsTextList.hashCode());
    return result;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTerms {\n");
    
    // Fields print one per line in declaration order; termsTextList expands through its own
    // toString, which wraps the ArrayList rendering in a class header.
    sb.append("  generalTermsFormat: ").append(generalTermsFormat).append("\n");
    sb.append("  cameraTermsFormat: ").append(cameraTermsFormat).append("\n");
    sb.append("  cameraTermsLink: ").append(cameraTermsLink).append("\n");
    sb.append("  generalTermsLink: ").append(generalTermsLink).append("\n");
    sb.append("  confirmRequired: ").append(confirmRequired).append("\n");
    sb.append("  termsType: ").append(termsType).append("\n");
    sb.append("  termsTextList: ").append(termsTextList).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}

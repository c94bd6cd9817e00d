/*
 * Holds the payload of a successful registration finish: the service type string, the numeric id
 * of the new service and its app settings object. All three are marked required, but nothing here
 * enforces that. Equals, hashCode and toString combine the fields in the order type, id, settings.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegistrationfinishsuccessData {
  
  /**
   * A null type equals only another null type, and it hashes as 0.
   */
  @SerializedName("service-type")
  private String serviceType = null;
  /**
   * Primitive long, so it is 0 when unset; the hash treats 0 as adding nothing.
   */
  @SerializedName("service-id")
  private long serviceId = 0;
  /**
   * Nested model compared, hashed and printed through its own methods; it may be null.
   */
  @SerializedName("app-settings")
  private AppSettings appSettings = null;

  /**
   * nadefinovany typ sluzby
   **/
  @ApiModelProperty(required = true, value = "")
  public String getServiceType() {
    return serviceType;
  }
  public void setServiceType(String serviceType) {
    this.serviceType = serviceType;
  }

  /**
   * id nove sluzby
   **/
  @ApiModelProperty(required = true, value = "")
  public long getServiceId() {
    return serviceId;
  }
  public void setServiceId(long serviceId) {
    this.serviceId = serviceId;
  }

  /**
   * nastaveni apliakce vzhedm k servisu
   **/
  @ApiModelProperty(required = true, value = "")
  public AppSettings getAppSettings() {
    return appSettings;
  }
  public void setAppSettings(AppSettings appSettings) {
    this.appSettings = appSettings;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RegistrationfinishsuccessData registrationfinishsuccessData = (RegistrationfinishsuccessData) o;
   
    // Checks the type, then the id, then the settings, and returns false on the first difference.
    return !((this.serviceType == null ? registrationfinishsuccessData.serviceType != null : !this.serviceType.equals(registrationfinishsuccessData.serviceType)) || 
        (this.serviceId != registrationfinishsuccessData.serviceId) || 
        (this.appSettings == null ? registrationfinishsuccessData.appSettings != null : !this.appSettings.equals(registrationfinishsuccessData.appSettings)));
  }

  @Override
  public int hashCode() {
    int result = 17;
     result = 31 * result + (this.serviceType == null ? 0 : this.serviceType.hashCode());
     // A non-zero id hashes via its decimal string. For example, with a null type and id 5, the
     // running total is 31 * (527 + 0) = 16337, plus "5".hashCode() = 53, giving 16390.
     result = 31 * result + (this.serviceId == 0 ? 0 : String.valueOf(this.serviceId).hashCode());
     result = 31 * result + (this.appSettings != null ? this.appSettings.hashCode() : 0);
     return result;
  }

  @Override
  public String toString()  {
    // The settings line uses AppSettings.toString and shows "null" when no settings are set.
    return (new StringBuilder())
      .append("class RegistrationfinishsuccessData {\n")
      .append("  serviceType: ").append(this.serviceType).append("\n")
      .append("  serviceId: ").append(this.serviceId).append("\n")
      .append("  appSettings: ").append(this.appSettings).append("\n")
      .append("}\n")
      .toString();
  }
}

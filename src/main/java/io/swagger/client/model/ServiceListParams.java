/*
 * Holds the request parameters for listing services, serialized by Gson under "visibility",
 * "list-type" and "meta". The first two are typed as enums and marked required; meta is an
 * optional checksum object. Equals, hashCode and toString cover all three fields in the same
 * order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ServiceListParams {
  
  /**
   * Null until set; nothing here rejects a null value despite the required flag.
   */
  @SerializedName("visibility")
  private ServiceVisibility visibility = null;
  /**
   * Chooses the SIMPLE or EXTENDED listing, as defined in the ServiceListType enum.
   */
  @SerializedName("list-type")
  private ServiceListType listType = null;
  /**
   * Optional, and it may stay null; a null value adds 0 to the hash.
   */
  @SerializedName("meta")
  private MetaChecksum meta = null;

  /**
   * viditelnost služby
   **/
  @ApiModelProperty(required = true, value = "")
  public ServiceVisibility getVisibility() {
    return visibility;
  }
  public void setVisibility(ServiceVisibility visibility) {
    this.visibility = visibility;
  }

  /**
   * požadovany typ vypisu sluzeb - polozky vseho dostupneho / pouze nutne polozky
   **/
  @ApiModelProperty(required = true, value = "")
  public ServiceListType getListType() {
    return listType;
  }
  public void setListType(ServiceListType listType) {
    this.listType = listType;
  }

  @ApiModelProperty(value = "")
  public MetaChecksum getMeta() {
    return meta;
  }
  public void setMeta(MetaChecksum meta) {
    this.meta = meta;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceListParams serviceListParams = (ServiceListParams) o;
   
    // Enum fields compare by their equals method, which for enums means the same constant. Meta
    // uses MetaChecksum.equals, and a null field matches only null.
    return !((this.visibility == null ? serviceListParams.visibility != null : !this.visibility.equals(serviceListParams.visibility)) || 
        (this.listType == null ? serviceListParams.listType != null : !this.listType.equals(serviceListParams.listType)) || 
        (this.meta == null ? serviceListParams.meta != null : !this.meta.equals(serviceListParams.meta)));
  }

  @Override
  public int hashCode() {
    int result = 17;
     // Enum hashCode is identity-based, so this hash can change from one JVM run to the next; it
     // should not be persisted or compared across processes.
     result = 31 * result + (this.visibility == null ? 0 : this.visibility.hashCode());
     result = 31 * result + (this.listType == null ? 0 : this.listType.hashCode());
     result = 31 * result + (this.meta != null ? this.meta.hashCode() : 0);
     return result;
  }

  @Override
  public String toString()  {
    // The enum fields print through their toString; for the list type that is the stored value
    // string, such as "SIMPLE".
    return (new StringBuilder())
      .append("class ServiceListParams {\n")
      .append("  visibility: ").append(this.visibility).append("\n")
      .append("  listType: ").append(this.listType).append("\n")
      .append("  meta: ").append(this.meta).append("\n")
      .append("}\n")
      .toString();
  }
}

/*
 * Wraps the data part of a service list response, the list of services plus a meta object, which
 * Gson fills from the keys services and meta. Equality, hashing and printing cover both fields and
 * treat null as a value of its own.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "")
public class ServicelistresponseData {

  @SerializedName("services")
  private List<ServicelistresponseDataServices> services = null;

  @SerializedName("meta")
  private EventhistorygetresponseDataMeta meta = null;

  /**
   * list of services
   * @return services
   */
  @ApiModelProperty(required = true, value = "list of services")
  public List<ServicelistresponseDataServices> getServices() {
    // Returns the stored list itself, so changes made through it show in this object.
    return services;
  }

  /**
   * Stores the given reference as is; null is accepted and leaves services unset, even though the
   * property is marked required.
   */
  public void setServices(List<ServicelistresponseDataServices> services) {
    this.services = services;
  }

  /**
   *
   * @return meta
   */
  @ApiModelProperty(value = "")
  public EventhistorygetresponseDataMeta getMeta() {
    return meta;
  }

  public void setMeta(EventhistorygetresponseDataMeta meta) {
    this.meta = meta;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServicelistresponseData servicelistresponseData = (ServicelistresponseData) o;
    // List equality compares elements in order, so the same services in a different order make two
    // objects unequal.
    return (this.services == null ? servicelistresponseData.services == null : this.services.equals(servicelistresponseData.services)) &&
        (this.meta == null ? servicelistresponseData.meta == null : this.meta.equals(servicelistresponseData.meta));
  }

  @Override
  public int hashCode() {
    int hashCode = 17;
    // Folds in like the other models: 17*31 plus the list hash, then times 31 plus the meta hash.
    // With both fields null this gives 16337.
    hashCode = hashCode * 31 + (this.services == null ? 0: this.services.hashCode());
    hashCode = hashCode * 31 + (this.meta == null ? 0: this.meta.hashCode());
    return hashCode;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServicelistresponseData {\n");

    sb.append("  services: ").append(services).append("\n");
    sb.append("  meta: ").append(meta).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}

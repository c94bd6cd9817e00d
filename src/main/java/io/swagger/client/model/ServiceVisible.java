/*
 * Model type with no fields, so instances hold no data. Its overrides only let instances compare,
 * hash and print in the same way as the other model classes.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Viditelnost služby
 **/
@ApiModel(description = "Viditelnost služby")
public class ServiceVisible {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceVisible serviceVisible = (ServiceVisible) o;
    // No fields exist, so any two instances of exactly this class compare equal.
    return true;
  }

  @Override
  public int hashCode() {
    return 17;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceVisible {\n");
    sb.append("}\n");
    return sb.toString();
  }
}

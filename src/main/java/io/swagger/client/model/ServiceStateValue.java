/*
 * Model type with no fields, so every instance carries no data. Equals, hashCode and toString keep
 * instances comparable and printable in the same way as the other model classes.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * hodnota stavu - pro mobily.
 **/
@ApiModel(description = "hodnota stavu - pro mobily.")
public class ServiceStateValue {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof keeps subclass instances unequal to
    // instances of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceStateValue serviceStateValue = (ServiceStateValue) o;
    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash matches equals, which treats all instances of this class as equal.
    return 17;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceStateValue {\n");
    sb.append("}\n");
    return sb.toString();
  }
}

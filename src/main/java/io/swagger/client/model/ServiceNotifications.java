/*
 * Model type with no fields, so instances carry no data. Its methods only make instances
 * comparable, hashable and printable in the same way as the other model classes.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Počet notifikací
 **/
@ApiModel(description = "Počet notifikací")
public class ServiceNotifications {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // getClass is compared rather than using instanceof, so an instance of a subclass never equals
    // an instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceNotifications serviceNotifications = (ServiceNotifications) o;
    // With no fields to compare, any two instances of exactly this class are equal.
    return true;
  }

  @Override
  public int hashCode() {
    return 17;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceNotifications {\n");
    sb.append("}\n");
    return sb.toString();
  }
}

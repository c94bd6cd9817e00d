/*
 * A Swagger model with no fields, so any two instances of exactly this class are equal, all hash
 * to 17, and toString prints just the class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Jedinečné ID služby
 **/
@ApiModel(description = "Jedinečné ID služby")
public class ServiceId {
  


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceId serviceId = (ServiceId) o;
   
    // Nothing to compare once the runtime class matches.
    return true;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
    .append("class ServiceId {\n")
    .append("}\n")
    .toString();
  }

  @Override
  public int hashCode() {
    int result = 17;
    return result;
  }
}

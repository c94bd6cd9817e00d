/*
 * A model class with no fields: any two instances of exactly this class are equal, every instance
 * hashes to 17, and the printed form has no field lines.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Pořadí služby
 **/
@ApiModel(description = "Pořadí služby")
public class ServiceIndex {
  


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceIndex serviceIndex = (ServiceIndex) o;
   
    // Equality rests solely on the exact runtime class.
    return true;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
    .append("class ServiceIndex {\n")
    .append("}\n")
    .toString();
  }

  @Override
  public int hashCode() {
    int result = 17;
    return result;
  }
}

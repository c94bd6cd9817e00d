/*
 * A Swagger model with no fields, so every instance of exactly this class equals every other one,
 * all hash to 17, and the printed form holds only the class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Zpráva od služby
 **/
@ApiModel(description = "Zpráva od služby")
public class ServiceMessage {
  


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceMessage serviceMessage = (ServiceMessage) o;
   
    // Only the exact-class check matters, since there is no state to compare.
    return true;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
    .append("class ServiceMessage {\n")
    .append("}\n")
    .toString();
  }

  @Override
  public int hashCode() {
    int result = 17;
    return result;
  }
}

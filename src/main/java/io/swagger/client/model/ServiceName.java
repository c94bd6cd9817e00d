/*
 * A Swagger model with no fields. Any two instances of exactly this class are equal, every
 * instance hashes to 17, and toString prints only the class header. None of the naming behaviour
 * described in its annotation is implemented in this class.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Slouží k pojmenování widgetu služby uživatele, nebude-li vyplněn, bude založen standartní název podle vendor-id
 **/
@ApiModel(description = "Slouží k pojmenování widgetu služby uživatele, nebude-li vyplněn, bude založen standartní název podle vendor-id")
public class ServiceName {
  


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceName serviceName = (ServiceName) o;
   
    // Equality rests solely on matching the exact runtime class.
    return true;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
    .append("class ServiceName {\n")
    .append("}\n")
    .toString();
  }

  @Override
  public int hashCode() {
    int result = 17;
    return result;
  }
}

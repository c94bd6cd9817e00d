/*
 * A Swagger model with no fields: its description names an ISO 8601 date-time, but the class
 * stores nothing. Any two instances of exactly this class are therefore equal, every instance
 * hashes to 17, and toString prints only the class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Datum a čas poslední události ve formátu datetime dle ISO 8601
 **/
@ApiModel(description = "Datum a čas poslední události ve formátu datetime dle ISO 8601")
public class ServiceEventLastTime {
  


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceEventLastTime serviceEventLastTime = (ServiceEventLastTime) o;
   
    // With no fields to compare, passing the class check is enough for equality.
    return true;
  }

  @Override
  public String toString()  {
    return (new StringBuilder())
    .append("class ServiceEventLastTime {\n")
    .append("}\n")
    .toString();
  }

  @Override
  public int hashCode() {
    int result = 17;
    return result;
  }
}

/*
 * A list of ServiceextendedstatesInner entries that is itself the model, so it inherits all
 * ArrayList behaviour. Its overrides add an exact-class check to equality, offset the list hash
 * and wrap the list text in a class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

/**
 * Externí stavy
 **/
@ApiModel(description = "Externí stavy")
public class ServiceExtendedStates extends ArrayList<ServiceextendedstatesInner> {
  
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ServiceExtendedStates serviceExtendedStates = (ServiceExtendedStates) o;
   
    // Once the classes match, the ArrayList comparison decides: same size and pairwise-equal
    // elements in the same order.
    return super.equals(serviceExtendedStates);
  }

  @Override
  public String toString()  {
    String comma = "  ";
    StringBuilder strOutput = new StringBuilder();
    strOutput.append("class ServiceExtendedStates {\n");
        
    strOutput.append(comma).append(super.toString());
    strOutput.append("\n");
    strOutput.append("}\n");
    return strOutput.toString();
  }

  @Override
  public int hashCode() {
    int result = 17;
    // The list hash is offset by 527. An empty list, whose hash is 1, therefore yields 528.
    result = 31 * result + super.hashCode();
    return result;
  }
}

/*
 * Holds the settings of a sharing request as a list of structures. The class is itself an
 * ArrayList, so elements are added and read through the ArrayList methods.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

@ApiModel(description = "")
public class SharingCreateSettings extends ArrayList<SharingCreateSettingsStructure>  {
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SharingCreateSettings sharingCreateSettings = (SharingCreateSettings) o;
    // Past the exact-class check, ArrayList equality compares the elements in order.
    return super.equals(sharingCreateSettings);
  }

  @Override
  public int hashCode() {
    // Every instance hashes to 17, which stays consistent with the element-wise equals above.
    return 17;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SharingCreateSettings {\n");
    sb.append("  ").append(super.toString());
    sb.append("\n}\n");
    return sb.toString();
  }
}

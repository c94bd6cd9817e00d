/*
 * Field-less, serializable model for the subscription period: having no state, any two instances
 * compare equal, all share hash 17 and toString prints only the class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * Interval, na jak dlouho se prodlouží služba po zaplacení
 */
@ApiModel(description = "Interval, na jak dlouho se prodlou\u017e\u00ed slu\u017eba po zaplacen\u00ed")
public class CameraSubscriptionPeriod  implements Serializable{

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionPeriod cameraSubscriptionPeriod = (CameraSubscriptionPeriod) o;
    // With no fields to compare, passing the exact-class check is enough for equality.
    return true;
  }

  @Override
  public int hashCode() {
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionPeriod {\n");
    sb.append("}\n");
    return sb.toString();
  }

}

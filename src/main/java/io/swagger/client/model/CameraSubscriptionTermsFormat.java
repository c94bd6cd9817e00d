/*
 * Stateless model for the terms data format: with no fields, any two instances of this exact class
 * are equal, each hashes to 17, and toString emits just the class name in braces.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Formát dat v link souboru
 */
@ApiModel(description = "Form\u00e1t dat v link souboru")
public class CameraSubscriptionTermsFormat {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsFormat cameraSubscriptionTermsFormat = (CameraSubscriptionTermsFormat) o;
    return true;
  }

  @Override
  public int hashCode() {
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTermsFormat {\n");
    sb.append("}\n");
    return sb.toString();
  }

}

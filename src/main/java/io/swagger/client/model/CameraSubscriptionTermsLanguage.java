/*
 * Field-less model for the terms language: equals reduces to an exact-class check, hashCode is the
 * constant 17 and toString prints an empty class block, so all instances are interchangeable.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Jazyková mutace textu - regionální příslušnost
 */
@ApiModel(description = "Jazykov\u00e1 mutace textu - region\u00e1ln\u00ed p\u0159\u00edslu\u0161nost")
public class CameraSubscriptionTermsLanguage {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsLanguage cameraSubscriptionTermsLanguage = (CameraSubscriptionTermsLanguage) o;
    return true;
  }

  @Override
  public int hashCode() {
    // The constant hash stays consistent with equals, which treats all instances alike.
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTermsLanguage {\n");
    sb.append("}\n");
    return sb.toString();
  }

}

/*
 * Field-less model for a terms link. It carries no URL itself, so every instance of this exact
 * class equals every other, all hash to 17, and toString yields only the class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * URL, http odkaz
 */
@ApiModel(description = "URL, http odkaz")
public class CameraSubscriptionTermsLink {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsLink cameraSubscriptionTermsLink = (CameraSubscriptionTermsLink) o;
    return true;
  }

  @Override
  public int hashCode() {
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTermsLink {\n");
    sb.append("}\n");
    return sb.toString();
  }

}

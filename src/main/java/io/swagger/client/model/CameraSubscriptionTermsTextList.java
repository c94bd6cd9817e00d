/*
 * List of CameraSubscriptionTermsText whose equality requires this exact class and then compares
 * elements in order through the list implementation. hashCode ignores the elements and returns 17,
 * so equal lists still hash alike, but every instance lands in the same hash bucket.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

/**
 * CameraSubscriptionTermsTextList
 */
@ApiModel(description = "")
public class CameraSubscriptionTermsTextList extends ArrayList<CameraSubscriptionTermsText> {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsTextList cameraSubscriptionTermsTextList = (CameraSubscriptionTermsTextList) o;
    return super.equals(cameraSubscriptionTermsTextList);
  }

  @Override
  public int hashCode() {
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTermsTextList {\n");
    sb.append("  ").append(super.toString()).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}

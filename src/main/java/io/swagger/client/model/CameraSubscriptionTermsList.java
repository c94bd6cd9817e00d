/*
 * List of CameraSubscriptionTerms that keeps ArrayList storage and ordering but narrows equality
 * to this exact class. equals then compares elements in order through the list implementation,
 * hashCode reuses the list hash so equal lists hash alike, and toString wraps the ArrayList
 * rendering in a class header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

/**
 * CameraSubscriptionTermsList
 */
@ApiModel(description = "")
public class CameraSubscriptionTermsList extends ArrayList<CameraSubscriptionTerms> {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsList cameraSubscriptionTermsList = (CameraSubscriptionTermsList) o;
    return super.equals(cameraSubscriptionTermsList);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTermsList {\n");
    sb.append("  ").append(super.toString()).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}

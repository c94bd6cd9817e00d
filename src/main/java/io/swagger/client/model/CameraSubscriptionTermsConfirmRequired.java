/*
 * Stateless model for the terms-confirmation requirement. Having no fields, it treats every
 * instance of exactly this class as equal, hashes all of them to 17 and prints only its class
 * header.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * Očekáváme potvrzení - následně použito například v /ja100/cameraSubscriptionSet.json
 */
@ApiModel(description = "O\u010dek\u00e1v\u00e1me potvrzen\u00ed - n\u00e1sledn\u011b pou\u017eito nap\u0159\u00edklad v /ja100/cameraSubscriptionSet.json")
public class CameraSubscriptionTermsConfirmRequired {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsConfirmRequired cameraSubscriptionTermsConfirmRequired = (CameraSubscriptionTermsConfirmRequired) o;
    // Only the exact-class check can fail; subclasses are rejected because the test uses getClass
    // rather than instanceof.
    return true;
  }

  @Override
  public int hashCode() {
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTermsConfirmRequired {\n");
    sb.append("}\n");
    return sb.toString();
  }

}

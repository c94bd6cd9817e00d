package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * >- Typ textového zdroje podle použití. Určí, kdy bude daný text zobrazen.  Nejčastěji to budou tři strany/kroky - pro každý z nich bude vygenerován příslušný text v HTML
 */
@ApiModel(description = ">- Typ textov\u00e9ho zdroje podle pou\u017eit\u00ed. Ur\u010d\u00ed, kdy bude dan\u00fd text zobrazen.  Nej\u010dast\u011bji to budou t\u0159i strany/kroky - pro ka\u017ed\u00fd z nich bude vygenerov\u00e1n p\u0159\u00edslu\u0161n\u00fd text v HTML")
public class CameraSubscriptionTermsTextType {

  /**
   * This type carries no fields, so equality depends only on the exact runtime class. hashCode
   * returns 17 for every instance to match.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsTextType cameraSubscriptionTermsTextType = (CameraSubscriptionTermsTextType) o;
    return true;
  }

  @Override
  public int hashCode() {
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The output is always the same two lines, since there is nothing to print.
    sb.append("class CameraSubscriptionTermsTextType {\n");
    sb.append("}\n");
    return sb.toString();
  }

}

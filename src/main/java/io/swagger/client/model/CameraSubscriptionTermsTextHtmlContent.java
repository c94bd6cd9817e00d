/*
 * Stateless model for the HTML content of a terms text. It holds no content field, so equality is
 * only an exact-class match, every instance hashes to 17, and toString prints an empty class
 * block.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

/**
 * >- Především text v HTML. Zobrazí se v jednotlivých situacích/krocích při  změně subscription. Obsahuje všechny potřebné formátovací předpisy a  odkazy
 */
@ApiModel(description = ">- P\u0159edev\u0161\u00edm text v HTML. Zobraz\u00ed se v jednotliv\u00fdch situac\u00edch/kroc\u00edch p\u0159i  zm\u011bn\u011b subscription. Obsahuje v\u0161echny pot\u0159ebn\u00e9 form\u00e1tovac\u00ed p\u0159edpisy a  odkazy")
public class CameraSubscriptionTermsTextHtmlContent {

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CameraSubscriptionTermsTextHtmlContent cameraSubscriptionTermsTextHtmlContent = (CameraSubscriptionTermsTextHtmlContent) o;
    return true;
  }

  @Override
  public int hashCode() {
    // The fixed hash keeps hashCode consistent with equals, which treats all instances as equal,
    // so a hash set holds at most one instance.
    return 17;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CameraSubscriptionTermsTextHtmlContent {\n");
    sb.append("}\n");
    return sb.toString();
  }

}

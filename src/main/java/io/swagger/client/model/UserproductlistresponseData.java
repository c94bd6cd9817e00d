/*
 * Holds the list under the product key; it is null, not empty, when the key is missing.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserproductlistresponseData {
  @SerializedName("product")
  private List<UserProductListStructure> product = null;

  public List<UserProductListStructure> getProduct() {
    return product;
  }
}

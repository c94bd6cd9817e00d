package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Ikona pro typy MyTALSAZO služeb.
 **/
@ApiModel(description = "Ikona pro typy MyTALSAZO služeb.")
public enum ServiceLevel {
  
  FULL("FULL"),
  LITE("LITE"),
  /**
   * This value and USER's differ from the constant name, so toString gives "litePlus" and "user",
   * not the names.
   */
  LITE_PLUS("litePlus"),
  USER("user"),
  UNKNOWN("");

  private String value;

  ServiceLevel(String value) {
    this.value = value;
  }
  
  /**
   * Converts string to service level
   * 
   * @param searchedLevel service level
   * 
   * @return the ServiceLevel if found and null otherwise.
   */
  public static ServiceLevel fromString(String searchedLevel) {
    
    // A null from searchEnum is returned as is. Callers must handle a null level.
    ServiceLevel foundLevel = EnumUtils.searchEnum(ServiceLevel.class, searchedLevel);
    if (foundLevel != null) {
      return foundLevel;
    }
    
    return null;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}

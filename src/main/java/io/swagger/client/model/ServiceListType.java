package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Typ výpisu služeb
 **/
@ApiModel(description = "Typ výpisu služeb")
public enum ServiceListType {
  
  /**
   * toString returns these values, which here equal the constant names.
   */
  SIMPLE("SIMPLE"),
  EXTENDED("EXTENDED");

  private String value;

  ServiceListType(String value) {
    this.value = value;
  }
  
  /**
   * Converts string to service list type
   * 
   * @param searchedType service list type
   * 
   * @return the ServiceListType if found and null otherwise.
   */
  public static ServiceListType fromString(String searchedType) {
    
    // A null from searchEnum is passed on unchanged, so an unmatched string yields null.
    ServiceListType foundType = EnumUtils.searchEnum(ServiceListType.class, searchedType);
    if (foundType != null) {
      return foundType;
    }
    
    return null;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}

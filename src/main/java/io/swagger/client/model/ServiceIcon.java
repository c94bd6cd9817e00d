package io.swagger.client.model;

import cz.talsazo.myjablotron.common.EnumUtils;

import io.swagger.annotations.ApiModel;

/**
 * Ikona pro typy MyTALSAZO služeb.
 **/
@ApiModel(description = "Ikona pro typy MyTALSAZO služeb.")
public enum ServiceIcon {
  
  AUTOMATION("AUTOMATION"),
  AZOR("AZOR"),
  CAMERA("CAMERA"),
  CAR("CAR"),
  HEATING("HEATING"),
  JA10("JA10"),
  JA100("JA100"),
  JA100F("JA100F"),
  JA90("JA90"),
  LOGBOOK("LOGBOOK"),
  OASIS("OASIS"),
  VENTILATION("VENTILATION"),
  AURA("AURA");

  private String value;

  ServiceIcon(String value) {
    this.value = value;
  }
  
  /**
   * Converts string to service icon
   * 
   * @param searchedIcon service icon
   * 
   * @return the ServiceIcon if found and null otherwise.
   */
  public static ServiceIcon fromString(String searchedIcon) {
    
    // The lookup is done by EnumUtils.searchEnum. A null from it is passed straight to the caller,
    // so callers must check for null.
    ServiceIcon foundIcon = EnumUtils.searchEnum(ServiceIcon.class, searchedIcon);
    if (foundIcon != null)  {
      return foundIcon;
    }
    
    return null;
  }

  @Override
  public String toString() {
    // Every value here equals its constant's name, so toString and name() agree for each icon.
    return String.valueOf(value);
  }
}

/*
 * Declares accessors for id and type strings and a link named extended_properties whose type is
 * the slider number model with min, max, step, value and units.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDefaultsControlsExtendedPropertiesSliderNumber;

public interface ThermometerDefaultsControlsRealmProxyInterface {
    public ThermometerDefaultsControlsExtendedPropertiesSliderNumber realmGet$extended_properties();
    public void realmSet$extended_properties(ThermometerDefaultsControlsExtendedPropertiesSliderNumber value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}

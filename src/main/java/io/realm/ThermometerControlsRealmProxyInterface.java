/*
 * Declares accessors for id, status and type strings and a link to a ThermometerExtendedProperties
 * object, the same shape as the connected-services model but with a different extended properties
 * type.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerExtendedProperties;

public interface ThermometerControlsRealmProxyInterface {
    public ThermometerExtendedProperties realmGet$extended_properties();
    public void realmSet$extended_properties(ThermometerExtendedProperties value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}

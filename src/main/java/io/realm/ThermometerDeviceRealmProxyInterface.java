/*
 * Declares the accessor pairs Realm uses for a stored thermometer device: checksum, id, status and
 * type strings, one nested ThermometerDefaults object and a list of thermometers. Each realmGet$
 * reads a field and its realmSet$ writes it.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDefaults;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerThermometers;

public interface ThermometerDeviceRealmProxyInterface {
    public String realmGet$checksum();
    public void realmSet$checksum(String value);
    public ThermometerDefaults realmGet$defaults();
    public void realmSet$defaults(ThermometerDefaults value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public RealmList<ThermometerThermometers> realmGet$thermometers();
    public void realmSet$thermometers(RealmList<ThermometerThermometers> value);
    public String realmGet$type();
    public void realmSet$type(String value);
}

/*
 * Declares accessors for controls, a RealmList of ThermometerDefaultsControls entries rather than
 * a single link.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDefaultsControls;

public interface ThermometerDefaultsRealmProxyInterface {
    public RealmList<ThermometerDefaultsControls> realmGet$controls();
    public void realmSet$controls(RealmList<ThermometerDefaultsControls> value);
}

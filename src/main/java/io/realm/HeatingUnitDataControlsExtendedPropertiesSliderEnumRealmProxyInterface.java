/*
 * Declares Realm accessor pairs for an enum-style slider, with its selected value kept as a String
 * and a RealmList of the options it can take.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsPropertiesSliderEnumOptions;

public interface HeatingUnitDataControlsExtendedPropertiesSliderEnumRealmProxyInterface {
    public String realmGet$value();
    public void realmSet$value(String value);
    public RealmList<HeatingUnitDataControlsPropertiesSliderEnumOptions> realmGet$options();
    public void realmSet$options(RealmList<HeatingUnitDataControlsPropertiesSliderEnumOptions> value);
}

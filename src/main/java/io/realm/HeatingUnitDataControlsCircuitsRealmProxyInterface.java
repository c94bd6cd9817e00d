/*
 * Declares Realm accessor pairs for a circuits entry: an all_available flag and a RealmList of
 * RealmString items.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

public interface HeatingUnitDataControlsCircuitsRealmProxyInterface {
    public boolean realmGet$all_available();
    public void realmSet$all_available(boolean value);
    public RealmList<RealmString> realmGet$list();
    public void realmSet$list(RealmList<RealmString> value);
}

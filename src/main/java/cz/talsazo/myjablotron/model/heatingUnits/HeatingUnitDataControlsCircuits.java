/*
 * Realm object naming the circuits a control applies to, as a RealmList of RealmString values
 * together with an all_available flag; both accessors pass the stored values through unchanged.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.HeatingUnitDataControlsCircuitsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDataControlsCircuits extends RealmObject implements HeatingUnitDataControlsCircuitsRealmProxyInterface {
    public RealmList<RealmString> list;
    public boolean all_available;

    @Override public boolean realmGet$all_available() { return all_available; }
    @Override public void realmSet$all_available(boolean value) { all_available = value; }
    @Override public RealmList<RealmString> realmGet$list() { return list; }
    @Override public void realmSet$list(RealmList<RealmString> value) { list = value; }
}

/*
 * Realm object holding a circuit's id and title; its proxy-interface accessors read and write
 * those two public fields directly, without checks.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitCircuitsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitCircuits extends RealmObject implements HeatingUnitCircuitsRealmProxyInterface {

    public String id;
    public String title;

    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String value) { id = value; }
    @Override public String realmGet$title() { return title; }
    @Override public void realmSet$title(String value) { title = value; }
}

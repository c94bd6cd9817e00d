/*
 * Realm object grouping two contact entries, support and technical, each a
 * HeatingUnitContactsDetail that may be null. The accessors pass the linked objects through
 * unchanged, with no copying or checks.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitContactsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitContacts extends RealmObject implements HeatingUnitContactsRealmProxyInterface {

    public HeatingUnitContactsDetail support;
    public HeatingUnitContactsDetail technical;

    @Override public HeatingUnitContactsDetail realmGet$support() { return support; }
    @Override public void realmSet$support(HeatingUnitContactsDetail value) { support = value; }
    @Override public HeatingUnitContactsDetail realmGet$technical() { return technical; }
    @Override public void realmSet$technical(HeatingUnitContactsDetail value) { technical = value; }
}

/*
 * Declares accessors for a series held as two lists: float values as RealmFloat elements and
 * timestamps as RealmLong elements.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.RealmFloat;
import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;

public interface HeatingUnitStatsDataFloatRealmProxyInterface {
    public RealmList<RealmFloat> realmGet$values();
    public void realmSet$values(RealmList<RealmFloat> value);
    public RealmList<RealmLong> realmGet$timestamps();
    public void realmSet$timestamps(RealmList<RealmLong> value);
}

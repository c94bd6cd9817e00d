/*
 * Declares accessors for two lists: values as RealmString elements and timestamps as RealmLong
 * elements, the same timestamp type as the float variant.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

public interface HeatingUnitStatsDataStringRealmProxyInterface {
    public RealmList<RealmString> realmGet$values();
    public void realmSet$values(RealmList<RealmString> value);
    public RealmList<RealmLong> realmGet$timestamps();
    public void realmSet$timestamps(RealmList<RealmLong> value);
}

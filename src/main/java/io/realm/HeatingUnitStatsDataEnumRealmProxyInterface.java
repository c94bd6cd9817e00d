/*
 * Declares accessors for two lists: values as RealmString elements and timestamps as RealmInt
 * elements, unlike the string and float variants, whose timestamps are RealmLong.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

public interface HeatingUnitStatsDataEnumRealmProxyInterface {
    public RealmList<RealmString> realmGet$values();
    public void realmSet$values(RealmList<RealmString> value);
    public RealmList<RealmInt> realmGet$timestamps();
    public void realmSet$timestamps(RealmList<RealmInt> value);
}

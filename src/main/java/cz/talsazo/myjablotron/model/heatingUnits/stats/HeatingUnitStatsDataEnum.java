/*
 * Pairs a Realm list of string values with a Realm list of RealmInt timestamps, with accessors
 * that read and write the two public fields directly.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

import io.realm.RealmList;
import io.realm.HeatingUnitStatsDataEnumRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Unlike the float and string payloads, this class does not implement HeatingUnitStatsDataBase, so
 * getData cannot return it.
 */
public class HeatingUnitStatsDataEnum extends RealmObject implements HeatingUnitStatsDataEnumRealmProxyInterface {
    public RealmList<RealmString> values;

    public RealmList<RealmInt> timestamps;

    @Override public RealmList<RealmString> realmGet$values() { return values; }
    @Override public void realmSet$values(RealmList<RealmString> value) { values = value; }
    @Override public RealmList<RealmInt> realmGet$timestamps() { return timestamps; }
    @Override public void realmSet$timestamps(RealmList<RealmInt> value) { timestamps = value; }
}

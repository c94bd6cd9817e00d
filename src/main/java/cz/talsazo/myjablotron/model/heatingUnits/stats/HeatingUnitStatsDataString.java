/*
 * Text payload of a series: string values together with long timestamps, returned by getData for
 * the peripheries, aggregated peripheries and schedule sources.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

import io.realm.RealmList;
import io.realm.HeatingUnitStatsDataStringRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Shares HeatingUnitStatsDataBase with the float payload so that both fit the return type of
 * getData.
 */
public class HeatingUnitStatsDataString extends RealmObject implements HeatingUnitStatsDataBase, HeatingUnitStatsDataStringRealmProxyInterface {
    public RealmList<RealmString> values;

    public RealmList<RealmLong> timestamps;

    @Override public RealmList<RealmString> realmGet$values() { return values; }
    @Override public void realmSet$values(RealmList<RealmString> value) { values = value; }
    @Override public RealmList<RealmLong> realmGet$timestamps() { return timestamps; }
    @Override public void realmSet$timestamps(RealmList<RealmLong> value) { timestamps = value; }
}

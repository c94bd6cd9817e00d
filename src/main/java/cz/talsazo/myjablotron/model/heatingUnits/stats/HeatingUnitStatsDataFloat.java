/*
 * Numeric payload of a series: float values together with long timestamps, held in Realm lists of
 * wrapper objects.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.RealmFloat;
import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;

import io.realm.RealmList;
import io.realm.HeatingUnitStatsDataFloatRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Implementing HeatingUnitStatsDataBase lets HeatingUnitStatsData.getData return it for any source
 * outside the three string sources.
 */
public class HeatingUnitStatsDataFloat extends RealmObject implements HeatingUnitStatsDataBase, HeatingUnitStatsDataFloatRealmProxyInterface {
    public RealmList<RealmFloat> values;

    public RealmList<RealmLong> timestamps;

    @Override public RealmList<RealmFloat> realmGet$values() { return values; }
    @Override public void realmSet$values(RealmList<RealmFloat> value) { values = value; }
    @Override public RealmList<RealmLong> realmGet$timestamps() { return timestamps; }
    @Override public void realmSet$timestamps(RealmList<RealmLong> value) { timestamps = value; }
}

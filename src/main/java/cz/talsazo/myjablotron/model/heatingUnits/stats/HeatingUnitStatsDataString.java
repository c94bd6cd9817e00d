package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * String series that getData returns for the peripheries, schedule and aggregated sources.
 */
public class HeatingUnitStatsDataString extends RealmObject implements HeatingUnitStatsDataBase {
    public RealmList<RealmString> values;

    public RealmList<RealmLong> timestamps;
}

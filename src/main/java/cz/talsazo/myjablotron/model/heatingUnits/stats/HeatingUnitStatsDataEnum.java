package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Like HeatingUnitStatsDataString, but its timestamps are RealmInt and it does not implement
 * HeatingUnitStatsDataBase.
 */
public class HeatingUnitStatsDataEnum extends RealmObject {
    public RealmList<RealmString> values;

    public RealmList<RealmInt> timestamps;
}

package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.RealmFloat;
import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Float series that getData returns for any source other than the three string-backed ones.
 */
public class HeatingUnitStatsDataFloat extends RealmObject implements HeatingUnitStatsDataBase {
    public RealmList<RealmFloat> values;

    public RealmList<RealmLong> timestamps;
}

package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Strings are wrapped in RealmString so they can be held in a RealmList.
 */
public class HeatingUnitDataControlsCircuits extends RealmObject {
    public RealmList<RealmString> list;
    public boolean all_available;
}

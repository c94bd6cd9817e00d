package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Summary plus a Realm list of controls; controls may be null.
 */
public class HeatingUnitData extends RealmObject {
    public HeatingUnitDataSummary summary;
    public RealmList<HeatingUnitDataControls> controls;
}

/*
 * Realm container for a unit's data: one summary object and a RealmList of controls. The accessors
 * hand back the stored references directly, and controls stays null until it is set.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.HeatingUnitDataRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitData extends RealmObject implements HeatingUnitDataRealmProxyInterface {
    public HeatingUnitDataSummary summary;
    public RealmList<HeatingUnitDataControls> controls;

    @Override public HeatingUnitDataSummary realmGet$summary() { return summary; }
    @Override public void realmSet$summary(HeatingUnitDataSummary value) { summary = value; }
    @Override public RealmList<HeatingUnitDataControls> realmGet$controls() { return controls; }
    @Override public void realmSet$controls(RealmList<HeatingUnitDataControls> value) { controls = value; }
}

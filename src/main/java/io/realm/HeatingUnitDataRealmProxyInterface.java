/*
 * Declares Realm accessor pairs for heating unit data: one summary link and a RealmList of control
 * objects, so a single summary sits beside any number of controls.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataSummary;

public interface HeatingUnitDataRealmProxyInterface {
    public HeatingUnitDataSummary realmGet$summary();
    public void realmSet$summary(HeatingUnitDataSummary value);
    public RealmList<HeatingUnitDataControls> realmGet$controls();
    public void realmSet$controls(RealmList<HeatingUnitDataControls> value);
}

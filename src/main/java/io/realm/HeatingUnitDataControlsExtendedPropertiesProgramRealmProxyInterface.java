/*
 * Declares one Realm accessor pair that links a program's extended properties to its durations
 * object.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesProgramDurations;

public interface HeatingUnitDataControlsExtendedPropertiesProgramRealmProxyInterface {
    public HeatingUnitDataControlsExtendedPropertiesProgramDurations realmGet$durations();
    public void realmSet$durations(HeatingUnitDataControlsExtendedPropertiesProgramDurations value);
}

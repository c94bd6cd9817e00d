/*
 * Extended properties returned by HeatingUnitDataControls.getProperties when a control's type is
 * PROGRAM; it wraps a single durations object, which is read and written directly through the
 * proxy accessors.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDataControlsExtendedPropertiesProgramRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDataControlsExtendedPropertiesProgram extends RealmObject implements HeatingUnitDataControlsExtendedProperties, HeatingUnitDataControlsExtendedPropertiesProgramRealmProxyInterface {
    public HeatingUnitDataControlsExtendedPropertiesProgramDurations durations;

    @Override public HeatingUnitDataControlsExtendedPropertiesProgramDurations realmGet$durations() { return durations; }
    @Override public void realmSet$durations(HeatingUnitDataControlsExtendedPropertiesProgramDurations value) { durations = value; }
}

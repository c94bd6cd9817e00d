package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

/**
 * Returned by getProperties when the control type is PROGRAM.
 */
public class HeatingUnitDataControlsExtendedPropertiesProgram extends RealmObject implements HeatingUnitDataControlsExtendedProperties {
    public HeatingUnitDataControlsExtendedPropertiesProgramDurations durations;
}

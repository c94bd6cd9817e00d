package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Returned by getProperties for CONTROL_SLIDER_ENUM controls; holds the options and a value.
 */
public class HeatingUnitDataControlsExtendedPropertiesSliderEnum extends RealmObject implements HeatingUnitDataControlsExtendedProperties {
    public RealmList<HeatingUnitDataControlsPropertiesSliderEnumOptions> options;
    public String value;
}

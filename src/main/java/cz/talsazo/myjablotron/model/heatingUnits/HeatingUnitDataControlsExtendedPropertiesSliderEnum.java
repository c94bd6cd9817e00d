/*
 * Extended properties used for CONTROL_SLIDER_ENUM controls: a RealmList of options, each with an
 * id and a title, plus the current value as a string.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmList;
import io.realm.HeatingUnitDataControlsExtendedPropertiesSliderEnumRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDataControlsExtendedPropertiesSliderEnum extends RealmObject implements HeatingUnitDataControlsExtendedProperties, HeatingUnitDataControlsExtendedPropertiesSliderEnumRealmProxyInterface {
    public RealmList<HeatingUnitDataControlsPropertiesSliderEnumOptions> options;
    /**
     * Held as text; nothing in this class checks that it matches any option id in options.
     */
    public String value;

    @Override public String realmGet$value() { return value; }
    @Override public void realmSet$value(String value) { this.value = value; }
    @Override public RealmList<HeatingUnitDataControlsPropertiesSliderEnumOptions> realmGet$options() { return options; }
    @Override public void realmSet$options(RealmList<HeatingUnitDataControlsPropertiesSliderEnumOptions> value) { options = value; }
}

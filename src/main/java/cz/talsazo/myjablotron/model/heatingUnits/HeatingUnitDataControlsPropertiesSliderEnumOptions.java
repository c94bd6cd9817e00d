package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

/**
 * One selectable option of an enum slider, with an id and a title.
 */
public class HeatingUnitDataControlsPropertiesSliderEnumOptions extends RealmObject {
    public String id;
    public String title;
}

/*
 * One selectable entry of an enum slider, a Realm object with an id and a title; its accessors
 * read and write those fields directly without checks.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDataControlsPropertiesSliderEnumOptionsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDataControlsPropertiesSliderEnumOptions extends RealmObject implements HeatingUnitDataControlsPropertiesSliderEnumOptionsRealmProxyInterface {
    public String id;
    public String title;

    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String value) { id = value; }
    @Override public String realmGet$title() { return title; }
    @Override public void realmSet$title(String value) { title = value; }
}

/*
 * Realm-persisted record of one periphery attached to a heating unit: an identifier, a title, a
 * type string, an update time, a removable flag and a link to an extended properties record. The
 * sensor wrapper classes (temperature, humidity, CO2 and analog) take that extended properties
 * record in their constructors and copy it into plain objects. Like the other records here, every
 * field has a realmGet$/realmSet$ pair for the Realm proxy.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitPeripheryRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitPeriphery extends RealmObject implements HeatingUnitPeripheryRealmProxyInterface {

    public String id;                                       //change realmGet$id and realmSet$id on change
    public String title;                                    //change realmGet$title and realmSet$title on change
    /**
     * The type is kept as a raw string; no enum conversion happens in this class.
     */
    public String type;                                     //change realmGet$type and realmSet$type on change
    /**
     * A primitive long, so a missing update time reads as 0.
     */
    public long time_updated;                               //change realmGet$time_updated and realmSet$time_updated on change
    public boolean removable;                               //change realmGet$removable and realmSet$removable on change
    /**
     * This link may be null. The sensor wrapper constructors dereference the object they are
     * given, so it must be non-null before one of them is built from it.
     */
    public HeatingUnitPeripheryExtendedProperties extended_properties;

    /*** realmGets ***/
    @Override
    public HeatingUnitPeripheryExtendedProperties realmGet$extended_properties() {
        return extended_properties;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$removable() {
        return removable;
    }

    @Override
    public long realmGet$time_updated() {
        return time_updated;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    /*** realmSets ***/
    @Override
    public void realmSet$extended_properties(HeatingUnitPeripheryExtendedProperties extended_properties) {
        this.extended_properties = extended_properties;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$removable(boolean removable) {
        this.removable = removable;
    }

    @Override
    public void realmSet$time_updated(long time_updated) {
        this.time_updated = time_updated;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}

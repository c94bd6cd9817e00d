/*
 * Wraps a single int, the recommended maintenance date, in a Realm object so it can be linked from
 * the unit details; the accessors only read or write that field.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsMaintenanceRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDetailsMaintenance extends RealmObject
        implements HeatingUnitDetailsMaintenanceRealmProxyInterface {
    public int date_recommended;

    @Override
    public int realmGet$date_recommended() {
        return date_recommended;
    }

    @Override
    public void realmSet$date_recommended(int value) {
        date_recommended = value;
    }
}

/*
 * Holds a fan power reading as two ints, a value and a sub value, in a Realm object; the accessors
 * only read or write them.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsSchemaFanPowerRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Leistungs-Klasse des Lüfters.
 */
public class HeatingUnitDetailsSchemaFanPower extends RealmObject
        implements HeatingUnitDetailsSchemaFanPowerRealmProxyInterface {
    public int sub;
    public int value;

    @Override
    public int realmGet$sub() {
        return sub;
    }

    @Override
    public int realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$sub(int value) {
        sub = value;
    }

    @Override
    public void realmSet$value(int value) {
        // this. is needed because the parameter named value shadows the field of the same name.
        this.value = value;
    }
}

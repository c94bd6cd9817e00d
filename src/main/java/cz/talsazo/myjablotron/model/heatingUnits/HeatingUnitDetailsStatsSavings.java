/*
 * Holds two int figures, a savings value and a CO2 figure, in a Realm object; the accessors only
 * read or write them.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsStatsSavingsRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Einsparungs- und CO2-Daten.
 */
public class HeatingUnitDetailsStatsSavings extends RealmObject
        implements HeatingUnitDetailsStatsSavingsRealmProxyInterface {
    public int co2;
    public int value;

    @Override
    public int realmGet$co2() {
        return co2;
    }

    @Override
    public int realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$co2(int value) {
        co2 = value;
    }

    @Override
    public void realmSet$value(int value) {
        // this. is required because the parameter value shadows the field of the same name.
        this.value = value;
    }
}

/*
 * Holds one humidity and temperature reading as floats in a Realm object; the accessors only read
 * or write the two fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsSchemaAirRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Messwert-Klasse.
 */
public class HeatingUnitDetailsSchemaAir extends RealmObject implements HeatingUnitDetailsSchemaAirRealmProxyInterface {
    /**
     * Float fields default to 0.0, so a missing reading cannot be told apart from a real zero.
     */
    public float humidity;
    public float temp;

    @Override
    public float realmGet$humidity() {
        return humidity;
    }

    @Override
    public float realmGet$temp() {
        return temp;
    }

    @Override
    public void realmSet$humidity(float value) {
        humidity = value;
    }

    @Override
    public void realmSet$temp(float value) {
        temp = value;
    }
}

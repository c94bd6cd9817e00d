/*
 * Holds the unit labels, as plain strings, for the values in the schema: one each for fan power,
 * the fan power sub value, humidity and temperature. Nothing here checks or converts them; the
 * accessors only read or write the fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsSchemaUnitsRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Messeinheiten-Klasse.
 */
public class HeatingUnitDetailsSchemaUnits extends RealmObject
        implements HeatingUnitDetailsSchemaUnitsRealmProxyInterface {
    /**
     * Pairs with HeatingUnitDetailsSchemaFanPower: fan_power labels its value field and
     * fan_power_sub labels its sub field.
     */
    public String fan_power;
    public String fan_power_sub;
    public String humidity;
    public String temp;

    @Override
    public String realmGet$fan_power() {
        return fan_power;
    }

    @Override
    public String realmGet$fan_power_sub() {
        return fan_power_sub;
    }

    @Override
    public String realmGet$humidity() {
        return humidity;
    }

    @Override
    public String realmGet$temp() {
        return temp;
    }

    @Override
    public void realmSet$fan_power(String value) {
        fan_power = value;
    }

    @Override
    public void realmSet$fan_power_sub(String value) {
        fan_power_sub = value;
    }

    @Override
    public void realmSet$humidity(String value) {
        humidity = value;
    }

    @Override
    public void realmSet$temp(String value) {
        temp = value;
    }
}

/*
 * Describes the unit's system schema as a Realm object. It holds four air measuring points
 * (ambient, fresh, indoor, waste) of one shared type, two fan power readings (in and out), and a
 * units object naming the measurement units. The accessors only read or assign the field they are
 * named after. On a managed instance, Realm's proxy overrides them.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDetailsSchemaRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Klasse für Informationen über das Systemschema.
 */
public class HeatingUnitDetailsSchema extends RealmObject implements HeatingUnitDetailsSchemaRealmProxyInterface {
    /**
     * Each of the four HeatingUnitDetailsSchemaAir fields carries one humidity and temperature
     * pair; their unit labels are kept once in the units object, not per reading.
     */
    public HeatingUnitDetailsSchemaAir ambient;
    /**
     * fan_power_in and fan_power_out share one type holding a value and a sub value; the labels
     * for these come from fan_power and fan_power_sub in the units object.
     */
    public HeatingUnitDetailsSchemaFanPower fan_power_in;
    public HeatingUnitDetailsSchemaFanPower fan_power_out;
    public HeatingUnitDetailsSchemaAir fresh;
    public HeatingUnitDetailsSchemaAir indoor;
    public HeatingUnitDetailsSchemaUnits units;
    public HeatingUnitDetailsSchemaAir waste;

    @Override
    public HeatingUnitDetailsSchemaAir realmGet$ambient() {
        return ambient;
    }

    @Override
    public HeatingUnitDetailsSchemaFanPower realmGet$fan_power_in() {
        return fan_power_in;
    }

    @Override
    public HeatingUnitDetailsSchemaFanPower realmGet$fan_power_out() {
        return fan_power_out;
    }

    @Override
    public HeatingUnitDetailsSchemaAir realmGet$fresh() {
        return fresh;
    }

    @Override
    public HeatingUnitDetailsSchemaAir realmGet$indoor() {
        return indoor;
    }

    @Override
    public HeatingUnitDetailsSchemaUnits realmGet$units() {
        return units;
    }

    @Override
    public HeatingUnitDetailsSchemaAir realmGet$waste() {
        return waste;
    }

    @Override
    public void realmSet$ambient(HeatingUnitDetailsSchemaAir value) {
        ambient = value;
    }

    @Override
    public void realmSet$fan_power_in(HeatingUnitDetailsSchemaFanPower value) {
        fan_power_in = value;
    }

    @Override
    public void realmSet$fan_power_out(HeatingUnitDetailsSchemaFanPower value) {
        fan_power_out = value;
    }

    @Override
    public void realmSet$fresh(HeatingUnitDetailsSchemaAir value) {
        fresh = value;
    }

    @Override
    public void realmSet$indoor(HeatingUnitDetailsSchemaAir value) {
        indoor = value;
    }

    @Override
    public void realmSet$units(HeatingUnitDetailsSchemaUnits value) {
        units = value;
    }

    @Override
    public void realmSet$waste(HeatingUnitDetailsSchemaAir value) {
        waste = value;
    }
}

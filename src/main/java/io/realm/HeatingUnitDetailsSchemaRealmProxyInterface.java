/*
 * Declares a realmGet$ and realmSet$ pair for each of seven properties, each holding another
 * schema object rather than a plain value, so every read and write of a property goes through its
 * matching pair.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsSchemaAir;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsSchemaFanPower;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsSchemaUnits;

public interface HeatingUnitDetailsSchemaRealmProxyInterface {
    public HeatingUnitDetailsSchemaAir realmGet$ambient();

    public void realmSet$ambient(HeatingUnitDetailsSchemaAir value);

    /**
     * The in and out fan power properties share one type, so callers must pick the accessor by
     * name to avoid swapping them.
     */
    public HeatingUnitDetailsSchemaFanPower realmGet$fan_power_in();

    public void realmSet$fan_power_in(HeatingUnitDetailsSchemaFanPower value);

    public HeatingUnitDetailsSchemaFanPower realmGet$fan_power_out();

    public void realmSet$fan_power_out(HeatingUnitDetailsSchemaFanPower value);

    public HeatingUnitDetailsSchemaAir realmGet$fresh();

    public void realmSet$fresh(HeatingUnitDetailsSchemaAir value);

    public HeatingUnitDetailsSchemaAir realmGet$indoor();

    public void realmSet$indoor(HeatingUnitDetailsSchemaAir value);

    public HeatingUnitDetailsSchemaUnits realmGet$units();

    public void realmSet$units(HeatingUnitDetailsSchemaUnits value);

    public HeatingUnitDetailsSchemaAir realmGet$waste();

    public void realmSet$waste(HeatingUnitDetailsSchemaAir value);
}

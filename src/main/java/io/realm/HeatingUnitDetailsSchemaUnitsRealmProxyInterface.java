/*
 * Declares a realmGet$ and realmSet$ pair for each of four properties, all typed as String, so
 * every value crosses this interface as text.
 */
package io.realm;

public interface HeatingUnitDetailsSchemaUnitsRealmProxyInterface {
    public String realmGet$fan_power();

    public void realmSet$fan_power(String value);

    public String realmGet$fan_power_sub();

    public void realmSet$fan_power_sub(String value);

    public String realmGet$humidity();

    public void realmSet$humidity(String value);

    public String realmGet$temp();

    public void realmSet$temp(String value);
}

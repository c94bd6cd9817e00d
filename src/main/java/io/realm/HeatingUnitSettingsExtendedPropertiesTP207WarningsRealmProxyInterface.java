/*
 * Declares accessors for two TP207Temp links, temp_above and temp_below, so each warning threshold
 * carries its own float value and int range.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Temp;

public interface HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxyInterface {
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_above();
    public void realmSet$temp_above(HeatingUnitSettingsExtendedPropertiesTP207Temp value);
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_below();
    public void realmSet$temp_below(HeatingUnitSettingsExtendedPropertiesTP207Temp value);
}

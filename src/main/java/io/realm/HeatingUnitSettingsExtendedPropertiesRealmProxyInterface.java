/*
 * Declares accessors for a settings object that gathers fields for several unit kinds in one type.
 * It holds string modes such as bypass, cooling, heating, hardware lock, humidity display and
 * radon protection, plus two boolean mode flags. It also links to nested objects for boost, auto,
 * programs, warnings and three temperature settings, typed with the HRV and TP207 classes whose
 * accessor interfaces appear alongside.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVAuto;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVBoost;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesPrograms;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Temp;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Warnings;

public interface HeatingUnitSettingsExtendedPropertiesRealmProxyInterface {
    public String realmGet$bypass();
    public void realmSet$bypass(String value);
    public String realmGet$cooling();
    public void realmSet$cooling(String value);
    /**
     * The only two boolean pairs here; every other scalar setting is a String.
     */
    public boolean realmGet$stabilization_mode();
    public void realmSet$stabilization_mode(boolean value);
    public boolean realmGet$adaptive_mode();
    public void realmSet$adaptive_mode(boolean value);
    public String realmGet$hardware_lock();
    public void realmSet$hardware_lock(String value);
    /**
     * Links to the HRVBoost type, which holds a long and a short int duration.
     */
    public HeatingUnitSettingsExtendedPropertiesHRVBoost realmGet$boost();
    public void realmSet$boost(HeatingUnitSettingsExtendedPropertiesHRVBoost value);
    public HeatingUnitSettingsExtendedPropertiesHRVAuto realmGet$auto();
    public void realmSet$auto(HeatingUnitSettingsExtendedPropertiesHRVAuto value);
    public String realmGet$extracomfort_mode();
    public void realmSet$extracomfort_mode(String value);
    public HeatingUnitSettingsExtendedPropertiesPrograms realmGet$programs();
    public void realmSet$programs(HeatingUnitSettingsExtendedPropertiesPrograms value);
    /**
     * hysteresis, temp_min and temp_max share the TP207Temp type, so each carries a float value
     * plus int range_min and range_max.
     */
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$hysteresis();
    public void realmSet$hysteresis(HeatingUnitSettingsExtendedPropertiesTP207Temp value);
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_min();
    public void realmSet$temp_min(HeatingUnitSettingsExtendedPropertiesTP207Temp value);
    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_max();
    public void realmSet$temp_max(HeatingUnitSettingsExtendedPropertiesTP207Temp value);
    public String realmGet$heating();
    public void realmSet$heating(String value);
    public String realmGet$ui_humidity_displayed();
    public void realmSet$ui_humidity_displayed(String value);
    /**
     * warnings nests two more TP207Temp objects, temp_above and temp_below, giving a second level
     * of the same type.
     */
    public HeatingUnitSettingsExtendedPropertiesTP207Warnings realmGet$warnings();
    public void realmSet$warnings(HeatingUnitSettingsExtendedPropertiesTP207Warnings value);
    public String realmGet$radon_protection();
    public void realmSet$radon_protection(String value);
}

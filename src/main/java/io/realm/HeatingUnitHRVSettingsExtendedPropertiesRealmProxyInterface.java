/*
 * Declares accessor pairs for extended HRV settings. heat, cool and bypasss are plain strings,
 * while boost and auto each link to their own single nested settings object.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVAuto;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVBoost;

public interface HeatingUnitHRVSettingsExtendedPropertiesRealmProxyInterface {
    public String realmGet$heat();
    public void realmSet$heat(String value);
    public String realmGet$cool();
    public void realmSet$cool(String value);
    /**
     * bypasss is spelled this way in both accessors, so every caller must use that exact name.
     */
    public String realmGet$bypasss();
    public void realmSet$bypasss(String value);
    public HeatingUnitSettingsExtendedPropertiesHRVBoost realmGet$boost();
    public void realmSet$boost(HeatingUnitSettingsExtendedPropertiesHRVBoost value);
    public HeatingUnitSettingsExtendedPropertiesHRVAuto realmGet$auto();
    public void realmSet$auto(HeatingUnitSettingsExtendedPropertiesHRVAuto value);
}

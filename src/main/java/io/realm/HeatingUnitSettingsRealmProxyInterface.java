/*
 * Declares accessors for unit settings: timezone and technical access strings, and a long
 * last-synced value. There are two separate extended-property links, one to the general
 * HeatingUnitSettingsExtendedProperties and one to the hrv package's
 * HeatingUnitHRVSettingsExtendedProperties.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVSettingsExtendedProperties;

public interface HeatingUnitSettingsRealmProxyInterface {
    public String realmGet$timezone();
    public void realmSet$timezone(String value);
    public String realmGet$technical_access();
    public void realmSet$technical_access(String value);
    public long realmGet$last_synced();
    public void realmSet$last_synced(long value);
    public HeatingUnitSettingsExtendedProperties realmGet$extended_properties();
    public void realmSet$extended_properties(HeatingUnitSettingsExtendedProperties value);
    public HeatingUnitHRVSettingsExtendedProperties realmGet$hrvExtendedProperties();
    public void realmSet$hrvExtendedProperties(HeatingUnitHRVSettingsExtendedProperties value);
}

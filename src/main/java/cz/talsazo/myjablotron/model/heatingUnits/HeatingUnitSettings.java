/*
 * Persists a heating unit's settings in Realm: sync time, time zone, a raw technical access string
 * and two links to extended property objects, one general and one HRV-specific. Typed access to
 * the technical access value goes through a conversion getter. The other fields are read and
 * written by realmGet$ and realmSet$ pairs.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVSettingsExtendedProperties;

import io.realm.HeatingUnitSettingsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSettings extends RealmObject implements HeatingUnitSettingsRealmProxyInterface
{
    /**
     * This is kept as the raw string, and getTechnicalAccess converts it on every call without
     * caching.
     */
    private String technical_access;

    public long last_synced;
    public String timezone;
    public HeatingUnitSettingsExtendedProperties extended_properties;
    /**
     * Both extended property links can be set at once, and nothing here picks one over the other.
     */
    public HeatingUnitHRVSettingsExtendedProperties hrvExtendedProperties;

    public HeatingUnitSettings()
    {
        // Every new instance starts at -1. The value is written through realmSet$ so that an
        // overriding proxy setter receives it too.
        realmSet$last_synced(-1);
    }

    public HeatingUnitSettingsTechnicalAccess getTechnicalAccess()
    {
        return HeatingUnitSettingsTechnicalAccess.fromString(realmGet$technical_access());
    }

    public HeatingUnitSettingsExtendedProperties realmGet$extended_properties() {
        return extended_properties;
    }

    public HeatingUnitHRVSettingsExtendedProperties realmGet$hrvExtendedProperties() {
        return hrvExtendedProperties;
    }

    public long realmGet$last_synced() {
        return last_synced;
    }

    public String realmGet$technical_access() {
        return technical_access;
    }

    public String realmGet$timezone() {
        return timezone;
    }

    public void realmSet$extended_properties(HeatingUnitSettingsExtendedProperties extended_properties) {
        this.extended_properties = extended_properties;
    }

    public void realmSet$hrvExtendedProperties(HeatingUnitHRVSettingsExtendedProperties hrvExtendedProperties) {
        this.hrvExtendedProperties = hrvExtendedProperties;
    }

    public void realmSet$last_synced(long last_synced) {
        this.last_synced = last_synced;
    }

    public void realmSet$technical_access(String technical_access) {
        this.technical_access = technical_access;
    }

    public void realmSet$timezone(String timezone) {
        this.timezone = timezone;
    }
}

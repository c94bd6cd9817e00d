/*
 * Declares int accessors for a long and a short duration setting.
 */
package io.realm;

public interface HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxyInterface {
    public int realmGet$duration_long();
    public void realmSet$duration_long(int value);
    public int realmGet$duration_short();
    public void realmSet$duration_short(int value);
}

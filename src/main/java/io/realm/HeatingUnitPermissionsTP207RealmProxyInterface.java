/*
 * Declares six pairs of boolean realmGet$/realmSet$ permission accessors, with the same names as
 * the HRV permissions interface minus access_chart_savings and access_device_info.
 */
package io.realm;

public interface HeatingUnitPermissionsTP207RealmProxyInterface {
    public boolean realmGet$access_events();
    public void realmSet$access_events(boolean value);
    public boolean realmGet$access_chart_peripheries();
    public void realmSet$access_chart_peripheries(boolean value);
    public boolean realmGet$manage_settings();
    public void realmSet$manage_settings(boolean value);
    public boolean realmGet$manage_sharing();
    public void realmSet$manage_sharing(boolean value);
    public boolean realmGet$manage_schedule();
    public void realmSet$manage_schedule(boolean value);
    public boolean realmGet$manage_notifications();
    public void realmSet$manage_notifications(boolean value);
}

/*
 * Declares eight pairs of boolean realmGet$/realmSet$ accessors, one getter and one setter per
 * permission flag. Four are access_ flags covering charts, events and device info, and four are
 * manage_ flags covering settings, sharing, schedule and notifications.
 */
package io.realm;

public interface HeatingUnitPermissionsHRVRealmProxyInterface {
    /**
     * This flag and access_device_info have no counterpart in the TP207 permissions interface.
     */
    public boolean realmGet$access_chart_savings();
    public void realmSet$access_chart_savings(boolean value);
    public boolean realmGet$access_events();
    public void realmSet$access_events(boolean value);
    public boolean realmGet$access_chart_peripheries();
    public void realmSet$access_chart_peripheries(boolean value);
    public boolean realmGet$access_device_info();
    public void realmSet$access_device_info(boolean value);
    public boolean realmGet$manage_settings();
    public void realmSet$manage_settings(boolean value);
    public boolean realmGet$manage_sharing();
    public void realmSet$manage_sharing(boolean value);
    public boolean realmGet$manage_schedule();
    public void realmSet$manage_schedule(boolean value);
    public boolean realmGet$manage_notifications();
    public void realmSet$manage_notifications(boolean value);
}

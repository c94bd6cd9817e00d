/*
 * Holds the permission flags of a TP207 heating unit as a Realm object. It serves the same
 * IHeatingUnitPermissionsBase contract as the HRV variant but lacks that variant's device info and
 * chart savings flags. The named methods delegate to realmGet$ methods, which read the private
 * fields, and the realmSet$ methods assign them. A new instance starts with every flag false.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitPermissionsTP207RealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class HeatingUnitPermissionsTP207 extends RealmObject implements IHeatingUnitPermissionsBase, HeatingUnitPermissionsTP207RealmProxyInterface
{
    /**
     * All six flags are private, so outside code goes through the named methods or the realmGet$
     * and realmSet$ pairs.
     */
    private boolean access_chart_peripheries;
    private boolean access_events;
    private boolean manage_notifications;
    private boolean manage_schedule;
    private boolean manage_sharing;
    private boolean manage_settings;

    /**
     * Delegating to realmGet$ rather than reading access_events keeps a Realm proxy's overriding
     * getter in the path for managed objects.
     */
    public boolean accessEvents()
    {
        return realmGet$access_events();
    }

    public boolean manageSharing()
    {
        return realmGet$manage_sharing();
    }

    public boolean manageSettings()
    {
        return realmGet$manage_settings();
    }

    public boolean accessChartPeripheries()
    {
        return realmGet$access_chart_peripheries();
    }

    public boolean manageNotifications()
    {
        return realmGet$manage_notifications();
    }

    public boolean manageSchedule()
    {
        return realmGet$manage_schedule();
    }

    /**
     * These are plain pass-through accessors required by the Realm proxy interface, and they hold
     * no logic.
     */
    public boolean realmGet$access_chart_peripheries() {
        return access_chart_peripheries;
    }

    public boolean realmGet$access_events() {
        return access_events;
    }

    public boolean realmGet$manage_notifications() {
        return manage_notifications;
    }

    public boolean realmGet$manage_schedule() {
        return manage_schedule;
    }

    public boolean realmGet$manage_settings() {
        return manage_settings;
    }

    public boolean realmGet$manage_sharing() {
        return manage_sharing;
    }

    public void realmSet$access_chart_peripheries(boolean access_chart_peripheries) {
        this.access_chart_peripheries = access_chart_peripheries;
    }

    public void realmSet$access_events(boolean access_events) {
        this.access_events = access_events;
    }

    public void realmSet$manage_notifications(boolean manage_notifications) {
        this.manage_notifications = manage_notifications;
    }

    public void realmSet$manage_schedule(boolean manage_schedule) {
        this.manage_schedule = manage_schedule;
    }

    public void realmSet$manage_settings(boolean manage_settings) {
        this.manage_settings = manage_settings;
    }

    public void realmSet$manage_sharing(boolean manage_sharing) {
        this.manage_sharing = manage_sharing;
    }
}

/*
 * Stores a set of boolean permission flags for an HRV heating unit as a Realm object that serves
 * the IHeatingUnitPermissionsBase contract. The six named permission methods read through the
 * realmGet$ methods rather than the fields, and the realmSet$ methods assign the fields directly.
 * Every flag is independent, with no check tying one to another, and each starts false on a new
 * instance.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitPermissionsHRVRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class HeatingUnitPermissionsHRV extends RealmObject implements IHeatingUnitPermissionsBase, HeatingUnitPermissionsHRVRealmProxyInterface
{
    /**
     * Unlike the six private flags, these two are public and have no named method here, so they
     * are read directly or through realmGet$.
     */
    public boolean access_device_info;
    public boolean access_chart_savings;

    private boolean access_events;
    private boolean access_chart_peripheries;
    private boolean manage_notifications;
    private boolean manage_schedule;
    private boolean manage_sharing;
    private boolean manage_settings;

    /**
     * Reading through realmGet$ instead of the field lets a Realm proxy subclass override the
     * getter and return the stored value for a managed object.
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
     * These getter and setter pairs implement the Realm proxy interface, and each one only returns
     * or assigns its field with no conversion.
     */
    public boolean realmGet$access_chart_peripheries() {
        return access_chart_peripheries;
    }

    public boolean realmGet$access_chart_savings() {
        return access_chart_savings;
    }

    public boolean realmGet$access_device_info() {
        return access_device_info;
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

    public void realmSet$access_chart_savings(boolean access_chart_savings) {
        this.access_chart_savings = access_chart_savings;
    }

    public void realmSet$access_device_info(boolean access_device_info) {
        this.access_device_info = access_device_info;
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

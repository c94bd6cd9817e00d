/*
 * Persists one heating unit's SDC state in Realm: a status string, an expiry value, an extension
 * flag and an optional linked notification record. Readers get the status as a DeviceSdcStatus
 * enum and the notification as a new, separate DeviceSdcNotification. Writes go through the
 * realmGet$/realmSet$ pairs of the Realm proxy interface. toString walks the same accessors to
 * build a bracketed text dump.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.common.EnumUtils;
import cz.talsazo.myjablotron.model.deviceSdc.DeviceSdcNotification;
import cz.talsazo.myjablotron.model.deviceSdc.DeviceSdcStatus;

import io.realm.HeatingUnitDeviceSDCRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDeviceSDC extends RealmObject implements HeatingUnitDeviceSDCRealmProxyInterface {

    /**
     * The status is stored as a raw string, and getStatus maps it to an enum on every read, so the
     * field never holds an enum.
     */
    private String status;                      //change realmGet$status and realmSet$status on change
    public long expires_on;                     //change realmGet$expires_on and realmSet$expires_on on change
    public boolean extension_available;         //change realmGet$extension_available and realmSet$extension_available on change
    /**
     * This link may be null; getNotification checks for that before reading title and message.
     */
    private HeatingUnitDeviceSdcNotification notification;

    /**
     * Each call looks the constant up through EnumUtils.searchEnum. What a null or unmatched
     * string yields depends on searchEnum.
     */
    public DeviceSdcStatus getStatus() {
        return EnumUtils.searchEnum(DeviceSdcStatus.class, realmGet$status());
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    /**
     * Returns null when no notification is linked. Otherwise it builds a fresh
     * DeviceSdcNotification field by field, so later edits to the returned object do not write
     * back to this Realm record.
     */
    public DeviceSdcNotification getNotification() {
        if (realmGet$notification() == null) {
            return null;
        } else {
            DeviceSdcNotification notification = new DeviceSdcNotification();
            notification.title = realmGet$notification().realmGet$title();
            notification.message = realmGet$notification().realmGet$message();
            return notification;
        }
    }

    public void setNotification(HeatingUnitDeviceSdcNotification notification) {
        realmSet$notification(notification);
    }

    @Override
    public String toString() {
        String out = "";
        // A null status prints as null. For example, status "ok", expires_on 0 and extension false
        // with no notification gives "[status: ok, expires_on: 0, extension_available: false,
        // notification: [null]]".
        out += (realmGet$status() != null) ? "[status: " + realmGet$status().toString() : "[status: " + "null";
        out += ", expires_on: " + realmGet$expires_on();
        out += ", extension_available: " + realmGet$extension_available();
        // A linked notification prints as notification: [title: ..., message: ...], with each null
        // part written as null.
        out += (realmGet$notification() == null) ? ", notification: [" + "null]" : ", notification: [" + ((realmGet$notification().realmGet$title() != null) ? "title: " + realmGet$notification().realmGet$title() : "title: " + "null") + ((realmGet$notification().realmGet$message() != null) ? ", message: " + realmGet$notification().realmGet$message() : ", message: " + "null") + "]";
        return out + "]";
    }

    /**
     * Realm's generated proxy subclass overrides these accessors for managed objects, so there
     * they read and write the stored record instead of the field.
     */
    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public long realmGet$expires_on() {
        return expires_on;
    }

    @Override
    public boolean realmGet$extension_available() {
        return extension_available;
    }

    @Override
    public HeatingUnitDeviceSdcNotification realmGet$notification() {
        return notification;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$expires_on(long expires_on) {
        this.expires_on = expires_on;
    }

    @Override
    public void realmSet$extension_available(boolean extension_available) {
        this.extension_available = extension_available;
    }

    @Override
    public void realmSet$notification(HeatingUnitDeviceSdcNotification notification) {
        this.notification = notification;
    }
}

/*
 * Holds a device's SDC state as plain serializable fields and renders it as one bracketed text
 * line. toString writes null placeholders instead of failing when the status, the notification, or
 * the notification's title or message is missing.
 */
package cz.talsazo.myjablotron.model.deviceSdc;

import java.io.Serializable;

/**
 * SDC state of a device: status, expiration, extension availability and an optional notification.
 */
public class DeviceSDC implements Serializable {

    public DeviceSdcStatus status;
    public long expires_on;
    public boolean extension_available;

    public DeviceSdcNotification notification;

    /**
     * For example, status ACTIVE, expires_on 0, extension_available false and no notification give
     * "[status: ACTIVE, expires_on: 0, extension_available: false, notification: [null]]".
     */
    public String toString() {
        String str;
        str = "[";

        if (status != null)
            str += "status: " + status.toString();
        else
            str += "status: " + "null";

        str += ", expires_on: " + expires_on;
        str += ", extension_available: " + extension_available;

        if (notification == null)
            str += ", notification: [" + "null" + "]";
        else {
            str += ", notification: [";

            if (notification.title != null)
                str += "title: " + notification.title;
            else
                str += "title: " + "null";

            if (notification.message != null)
                str += ", message: " + notification.message;
            else
                str += ", message: " + "null";
            str += "]";
        }
        str += "]";
        return str;
    }

}

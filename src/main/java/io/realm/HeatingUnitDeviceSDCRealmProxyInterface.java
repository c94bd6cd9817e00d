/*
 * Declares accessor pairs for a device service status record: a status string, an expires_on time,
 * a linked notification object and an extension_available flag. The time is a primitive long and
 * the flag a primitive boolean, so neither can hold null.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDeviceSdcNotification;

public interface HeatingUnitDeviceSDCRealmProxyInterface {
    public String realmGet$status();
    public void realmSet$status(String value);
    public long realmGet$expires_on();
    public void realmSet$expires_on(long value);
    public HeatingUnitDeviceSdcNotification realmGet$notification();
    public void realmSet$notification(HeatingUnitDeviceSdcNotification value);
    public boolean realmGet$extension_available();
    public void realmSet$extension_available(boolean value);
}

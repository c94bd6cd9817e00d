/*
 * Declares getter and setter pairs for a notification's title and message strings.
 */
package io.realm;

public interface HeatingUnitDeviceSdcNotificationRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
}

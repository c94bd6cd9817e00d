/*
 * Declares Realm's realmGet$/realmSet$ accessor pairs for four string fields: type,
 * link_confirmation, action and label.
 */
package io.realm;

public interface DeviceMessageControlRealmProxyInterface {
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$link_confirmation();
    public void realmSet$link_confirmation(String value);
    public String realmGet$action();
    public void realmSet$action(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
}

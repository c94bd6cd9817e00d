/*
 * Declares Realm accessor pairs for the string fields code and text.
 */
package io.realm;

public interface DeviceMessageItemRealmProxyInterface {
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
}

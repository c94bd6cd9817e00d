/*
 * Declares accessor pairs for one alert entry: a string id, a primitive long time that cannot be
 * null, and text.
 */
package io.realm;

public interface HeatingUnitMessagesAlertItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$text();
    public void realmSet$text(String value);
}

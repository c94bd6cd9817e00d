/*
 * Declares Realm accessor pairs for cloud details, an int updated value and a String status.
 */
package io.realm;

public interface HeatingUnitDetailsCloudRealmProxyInterface {
    public int realmGet$updated();
    public void realmSet$updated(int value);
    public String realmGet$status();
    public void realmSet$status(String value);

}

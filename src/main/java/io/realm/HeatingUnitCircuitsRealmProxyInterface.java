/*
 * Declares Realm accessor pairs for the string fields id and title.
 */
package io.realm;

public interface HeatingUnitCircuitsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
}

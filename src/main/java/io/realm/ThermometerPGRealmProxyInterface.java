/*
 * Accessor pairs for three string fields of a Realm record: status, title and type.
 */
package io.realm;

public interface ThermometerPGRealmProxyInterface {
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}

/*
 * Accessor pairs for a Realm record with integer min and max bounds and a float value.
 */
package io.realm;

public interface ThermometerExtendedPropertiesRealmProxyInterface {
    public int realmGet$max();
    public void realmSet$max(int value);
    public int realmGet$min();
    public void realmSet$min(int value);
    public float realmGet$value();
    public void realmSet$value(float value);
}

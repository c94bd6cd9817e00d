/*
 * Declares int accessor pairs for co2 and value, neither of which can be null.
 */
package io.realm;

public interface HeatingUnitDetailsStatsSavingsRealmProxyInterface {
    public int realmGet$co2();
    public void realmSet$co2(int value);
    public int realmGet$value();
    public void realmSet$value(int value);
}

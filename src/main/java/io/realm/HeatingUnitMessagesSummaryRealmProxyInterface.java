/*
 * Declares int accessor pairs for failures and warnings, both primitive and never null.
 */
package io.realm;

public interface HeatingUnitMessagesSummaryRealmProxyInterface {
    public int realmGet$failures();
    public void realmSet$failures(int value);
    public int realmGet$warnings();
    public void realmSet$warnings(int value);
}

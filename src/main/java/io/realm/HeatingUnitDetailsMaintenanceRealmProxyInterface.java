/*
 * Declares the int accessor pair for date_recommended, which cannot hold null.
 */
package io.realm;

public interface HeatingUnitDetailsMaintenanceRealmProxyInterface {
    public int realmGet$date_recommended();
    public void realmSet$date_recommended(int value);
}

/*
 * Accessor pair for the single boolean flag view_chart of a Realm record.
 */
package io.realm;

public interface ThermometerPermissionRealmProxyInterface {
    public boolean realmGet$view_chart();
    public void realmSet$view_chart(boolean value);
}

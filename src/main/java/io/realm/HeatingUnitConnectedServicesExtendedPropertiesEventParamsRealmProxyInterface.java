/*
 * Reads and writes the single string property program of this model.
 */
package io.realm;

public interface HeatingUnitConnectedServicesExtendedPropertiesEventParamsRealmProxyInterface {
    public String realmGet$program();
    public void realmSet$program(String value);
}

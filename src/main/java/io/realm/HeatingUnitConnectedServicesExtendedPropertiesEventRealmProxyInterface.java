/*
 * Declares getter and setter pairs for a flag named enabled, a linked params object holding a
 * program string, and a type string.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitConnectedServicesExtendedPropertiesEventParams;

public interface HeatingUnitConnectedServicesExtendedPropertiesEventRealmProxyInterface {
    /**
     * enabled is a primitive boolean, so unlike params and type it can never hold null.
     */
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public HeatingUnitConnectedServicesExtendedPropertiesEventParams realmGet$params();
    public void realmSet$params(HeatingUnitConnectedServicesExtendedPropertiesEventParams value);
    public String realmGet$type();
    public void realmSet$type(String value);
}

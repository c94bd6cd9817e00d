/*
 * Declares accessors for three linked objects: an events holder with its armed and disarmed
 * events, and two properties, section and service, that share one model type carrying id, title
 * and type strings.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitConnectedServicesExtendedPropertiesEvents;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitConnectedServicesPropertiesServiceSection;

public interface HeatingUnitConnectedServicesExtendedPropertiesRealmProxyInterface {
    public HeatingUnitConnectedServicesExtendedPropertiesEvents realmGet$events();
    public void realmSet$events(HeatingUnitConnectedServicesExtendedPropertiesEvents value);
    /**
     * section and service have the same declared type, so either can hold any object of that kind.
     */
    public HeatingUnitConnectedServicesPropertiesServiceSection realmGet$section();
    public void realmSet$section(HeatingUnitConnectedServicesPropertiesServiceSection value);
    public HeatingUnitConnectedServicesPropertiesServiceSection realmGet$service();
    public void realmSet$service(HeatingUnitConnectedServicesPropertiesServiceSection value);
}

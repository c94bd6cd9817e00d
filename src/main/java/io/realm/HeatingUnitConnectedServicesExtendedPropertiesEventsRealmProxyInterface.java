/*
 * Declares accessors for two links, armed and disarmed, each holding an event object of the same
 * type with its own enabled flag, params and type.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitConnectedServicesExtendedPropertiesEvent;

public interface HeatingUnitConnectedServicesExtendedPropertiesEventsRealmProxyInterface {
    public HeatingUnitConnectedServicesExtendedPropertiesEvent realmGet$armed();
    public void realmSet$armed(HeatingUnitConnectedServicesExtendedPropertiesEvent value);
    public HeatingUnitConnectedServicesExtendedPropertiesEvent realmGet$disarmed();
    public void realmSet$disarmed(HeatingUnitConnectedServicesExtendedPropertiesEvent value);
}

/*
 * Realm-persisted extended properties of a connected service. It holds two references of the same
 * id/type/title record, one as service and one as section, plus the armed and disarmed events. The
 * realm accessors only read and write these three fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import io.realm.HeatingUnitConnectedServicesExtendedPropertiesRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitConnectedServicesExtendedProperties extends RealmObject
        implements HeatingUnitConnectedServicesExtendedPropertiesRealmProxyInterface {
    /**
     * service and section have the same type, so which role a record plays is known only from the
     * field that holds it.
     */
    public HeatingUnitConnectedServicesPropertiesServiceSection service;
    public HeatingUnitConnectedServicesPropertiesServiceSection section;
    public HeatingUnitConnectedServicesExtendedPropertiesEvents events;

    @Override
    public HeatingUnitConnectedServicesExtendedPropertiesEvents realmGet$events() {
        return events;
    }

    @Override
    public HeatingUnitConnectedServicesPropertiesServiceSection realmGet$section() {
        return section;
    }

    @Override
    public HeatingUnitConnectedServicesPropertiesServiceSection realmGet$service() {
        return service;
    }

    @Override
    public void realmSet$events(HeatingUnitConnectedServicesExtendedPropertiesEvents events) {
        this.events = events;
    }

    @Override
    public void realmSet$section(HeatingUnitConnectedServicesPropertiesServiceSection section) {
        this.section = section;
    }

    @Override
    public void realmSet$service(HeatingUnitConnectedServicesPropertiesServiceSection service) {
        this.service = service;
    }
}

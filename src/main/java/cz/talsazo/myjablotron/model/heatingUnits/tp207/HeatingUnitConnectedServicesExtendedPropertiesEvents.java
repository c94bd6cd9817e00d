/*
 * Realm-persisted pair of events for a connected service, one for the armed state and one for the
 * disarmed state. Each is a separate event object with its own enabled flag, type and params. The
 * realm accessors only read and write these two references.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import io.realm.HeatingUnitConnectedServicesExtendedPropertiesEventsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitConnectedServicesExtendedPropertiesEvents extends RealmObject
        implements HeatingUnitConnectedServicesExtendedPropertiesEventsRealmProxyInterface {
    public HeatingUnitConnectedServicesExtendedPropertiesEvent armed;
    public HeatingUnitConnectedServicesExtendedPropertiesEvent disarmed;

    @Override
    public HeatingUnitConnectedServicesExtendedPropertiesEvent realmGet$armed() {
        return armed;
    }

    @Override
    public HeatingUnitConnectedServicesExtendedPropertiesEvent realmGet$disarmed() {
        return disarmed;
    }

    @Override
    public void realmSet$armed(HeatingUnitConnectedServicesExtendedPropertiesEvent armed) {
        this.armed = armed;
    }

    @Override
    public void realmSet$disarmed(HeatingUnitConnectedServicesExtendedPropertiesEvent disarmed) {
        this.disarmed = disarmed;
    }
}

/*
 * Realm-persisted parameters of a connected-service event. It holds a single program string, with
 * the realm getter and setter passing it through unchanged.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import io.realm.HeatingUnitConnectedServicesExtendedPropertiesEventParamsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitConnectedServicesExtendedPropertiesEventParams extends RealmObject
        implements HeatingUnitConnectedServicesExtendedPropertiesEventParamsRealmProxyInterface {
    public String program;

    @Override
    public String realmGet$program() {
        return program;
    }

    @Override
    public void realmSet$program(String program) {
        this.program = program;
    }
}

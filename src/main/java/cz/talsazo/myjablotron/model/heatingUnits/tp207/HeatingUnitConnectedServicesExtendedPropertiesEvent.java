/*
 * Realm-persisted event setting with an enabled flag, a type held as text and its parameters.
 * getType turns the text into an enum, while the realm accessors expose the raw fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import io.realm.HeatingUnitConnectedServicesExtendedPropertiesEventRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitConnectedServicesExtendedPropertiesEvent extends RealmObject
        implements HeatingUnitConnectedServicesExtendedPropertiesEventRealmProxyInterface {
    public boolean enabled;
    /**
     * Raw text that getType maps again each time it is called.
     */
    private String type;
    public HeatingUnitConnectedServicesExtendedPropertiesEventParams params;

    /**
     * Maps the text through fromString, so anything the lookup cannot match reads as
     * SWITCH_TO_PROGRAM instead of null.
     */
    public HeatingUnitConnectedServicesExtendedPropertiesEventType getType() {
        return HeatingUnitConnectedServicesExtendedPropertiesEventType.fromString(realmGet$type());
    }

    @Override
    public boolean realmGet$enabled() {
        return enabled;
    }

    @Override
    public HeatingUnitConnectedServicesExtendedPropertiesEventParams realmGet$params() {
        return params;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$enabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void realmSet$params(HeatingUnitConnectedServicesExtendedPropertiesEventParams params) {
        this.params = params;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}

/*
 * Realm-persisted record of a service connected to a TP207 unit, with an id, type, status and
 * extended properties. Type and status are stored as raw strings and turned into enums only when
 * read, through getType and getStatus. The realmGet$ and realmSet$ methods implement the Realm
 * proxy interface directly over the fields.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import io.realm.HeatingUnitConnectedServicesRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitConnectedServices extends RealmObject implements HeatingUnitConnectedServicesRealmProxyInterface {
    public String id;
    /**
     * Raw text. getType and getStatus convert it on every call, so the enum is never cached.
     */
    private String type;
    private String status;
    public HeatingUnitConnectedServicesExtendedProperties extended_properties;


    /**
     * Reads through the accessor, not the field, then maps the text with fromString. Any text that
     * lookup does not resolve comes back as ALARM, never null.
     */
    public HeatingUnitConnectedServicesType getType() {
        return HeatingUnitConnectedServicesType.fromString(realmGet$type());
    }

    public HeatingUnitConnectedServicesStatus getStatus() {
        return HeatingUnitConnectedServicesStatus.fromString(realmGet$status());
    }

    @Override
    public HeatingUnitConnectedServicesExtendedProperties realmGet$extended_properties() {
        return extended_properties;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$extended_properties(HeatingUnitConnectedServicesExtendedProperties extended_properties) {
        this.extended_properties = extended_properties;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}

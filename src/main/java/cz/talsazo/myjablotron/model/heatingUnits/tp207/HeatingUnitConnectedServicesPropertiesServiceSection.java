/*
 * Realm-persisted reference with an id, type and title, used for both the service and the section
 * of a connected service's extended properties. Here type stays plain text with no enum mapping,
 * and the realm getters and setters pass each field through unchanged.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import io.realm.HeatingUnitConnectedServicesPropertiesServiceSectionRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitConnectedServicesPropertiesServiceSection extends RealmObject
        implements HeatingUnitConnectedServicesPropertiesServiceSectionRealmProxyInterface {
    public String id;
    public String type;
    public String title;

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}

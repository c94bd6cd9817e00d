/*
 * Carries a message from a heating unit to the user: a title, text, contact type, and lists of
 * control and data items. It is persisted by Realm and also marked Serializable. The type field is
 * excluded from Realm storage, so a copy read back from Realm has it null.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.DeviceMessageControl;
import cz.talsazo.myjablotron.model.DeviceMessageItem;
import cz.talsazo.myjablotron.model.DeviceMessageType;

import io.realm.HeatingUnitDeviceMessageRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.Serializable;

/**
 * Klasse zum Übergeben von Informationen über Nachrichten vom Heizgerät an den Benutzer.
 */
public class HeatingUnitDeviceMessage extends RealmObject implements Serializable,
        HeatingUnitDeviceMessageRealmProxyInterface {
    /**
     * Nachrichtentyp.
     */
    @Ignore
    public DeviceMessageType type;
    /**
     * Kontakttyp der Nachricht.
     */
    public String contact_type;
    /**
     * Informationen über Bedienelemente.
     */
    public RealmList<DeviceMessageControl> controls;
    /**
     * Liste der Datenfelder.
     */
    public RealmList<DeviceMessageItem> items;
    /**
     * Nachrichtentext.
     */
    public String text;
    /**
     * Titel der Nachricht.
     */
    public String title;

    /**
     * For managed instances, Realm's proxy overrides these accessors; the plain field holds the
     * value only while the object is unmanaged.
     */
    @Override
    public String realmGet$contact_type() {
        return contact_type;
    }

    @Override
    public RealmList<DeviceMessageControl> realmGet$controls() {
        return controls;
    }

    @Override
    public RealmList<DeviceMessageItem> realmGet$items() {
        return items;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$contact_type(String value) {
        contact_type = value;
    }

    /**
     * Raw RealmList parameter: the element type is not checked when assigning.
     */
    @Override
    public void realmSet$controls(RealmList value) {
        controls = value;
    }

    @Override
    public void realmSet$items(RealmList value) {
        items = value;
    }

    @Override
    public void realmSet$text(String value) {
        text = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }
}

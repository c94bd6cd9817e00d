/*
 * A code and text pair stored with Realm. The realmGet$ and realmSet$ methods back Realm's
 * generated proxy interface with the two public fields.
 */
package cz.talsazo.myjablotron.model;

import io.realm.DeviceMessageItemRealmProxyInterface;
import io.realm.RealmObject;

import java.io.Serializable;

public class DeviceMessageItem extends RealmObject implements Serializable, DeviceMessageItemRealmProxyInterface {
    public String code;
    public String text;

    @Override public String realmGet$code() { return code; }
    @Override public void realmSet$code(String value) { code = value; }
    @Override public String realmGet$text() { return text; }
    @Override public void realmSet$text(String value) { text = value; }
}

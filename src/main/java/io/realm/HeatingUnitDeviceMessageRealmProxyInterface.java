/*
 * Declares paired getter and setter accessors for a device message record. It holds two RealmList
 * collections, one of items and one of controls, plus plain string fields for title, contact type
 * and text.
 */
package io.realm;

import cz.talsazo.myjablotron.model.DeviceMessageControl;
import cz.talsazo.myjablotron.model.DeviceMessageItem;

public interface HeatingUnitDeviceMessageRealmProxyInterface {
    public RealmList<DeviceMessageItem> realmGet$items();
    public void realmSet$items(RealmList<DeviceMessageItem> value);
    public RealmList<DeviceMessageControl> realmGet$controls();
    public void realmSet$controls(RealmList<DeviceMessageControl> value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$contact_type();
    public void realmSet$contact_type(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
}

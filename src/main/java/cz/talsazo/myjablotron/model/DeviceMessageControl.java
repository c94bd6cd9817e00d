/*
 * A message control stored with Realm, with its label, type, action and confirmation text held as
 * plain strings. The realmGet$ and realmSet$ methods implement Realm's generated proxy interface
 * by reading and writing these same public fields. Adding or renaming a field therefore needs a
 * matching pair of accessors.
 */
package cz.talsazo.myjablotron.model;

import io.realm.DeviceMessageControlRealmProxyInterface;
import io.realm.RealmObject;

import java.io.Serializable;

public class DeviceMessageControl extends RealmObject implements Serializable, DeviceMessageControlRealmProxyInterface {
    public String label; // text shown on the button
    public String type; // "default,button"
    public String action;
    public String link_confirmation;

    @Override public String realmGet$type() { return type; }
    @Override public void realmSet$type(String value) { type = value; }
    @Override public String realmGet$link_confirmation() { return link_confirmation; }
    @Override public void realmSet$link_confirmation(String value) { link_confirmation = value; }
    @Override public String realmGet$action() { return action; }
    @Override public void realmSet$action(String value) { action = value; }
    @Override public String realmGet$label() { return label; }
    @Override public void realmSet$label(String value) { label = value; }
}

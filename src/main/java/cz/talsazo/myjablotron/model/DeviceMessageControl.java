package cz.talsazo.myjablotron.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Persisted by Realm; type and action are kept as raw strings, not enums.
 */
public class DeviceMessageControl extends RealmObject implements Serializable {
    public String label; // text shown on the button
    public String type; // "default,button"
    public String action;
    public String link_confirmation;
}

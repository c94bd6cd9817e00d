package cz.talsazo.myjablotron.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm-persisted pair of a code and its text.
 */
public class DeviceMessageItem extends RealmObject implements Serializable {
    public String code;
    public String text;
}

/*
 * Wraps one String in a RealmObject. get() and realmGet$val return the same field, which stays
 * null after the no-arg constructor.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    private String val;

    public RealmString() {
    }

    public RealmString(String val) {
        this.val = val;
    }

    public String get() {
        return val;
    }

    public String realmGet$val() { return val; }
    public void realmSet$val(String value) { val = value; }
}

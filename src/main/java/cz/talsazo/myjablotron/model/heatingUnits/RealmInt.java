/*
 * Wraps one int in a RealmObject, as used for the RealmList series in HeatingUnitSummary; value()
 * and realmGet$val both return val.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

public class RealmInt extends RealmObject {
    private int val;

    public RealmInt() {
    }

    public RealmInt(int val) {
        this.val = val;
    }

    public int value() {
        return val;
    }

    public int realmGet$val() { return val; }
    public void realmSet$val(int value) { val = value; }
}

/*
 * Wraps one float in a RealmObject. val is read and written only through realmGet$val and
 * realmSet$val, and the no-arg constructor leaves it at 0.0.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

public class RealmFloat extends RealmObject {
    private float val;

    public RealmFloat() {
    }

    public RealmFloat(float val) {
        this.val = val;
    }

    public float realmGet$val() { return val; }
    public void realmSet$val(float value) { val = value; }
}

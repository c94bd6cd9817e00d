/*
 * Wraps one long in a RealmObject. value() and realmGet$val return the same field, which the
 * no-arg constructor leaves at 0.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.RealmObject;

public class RealmLong extends RealmObject {
    private long val;

    public RealmLong() {
    }

    public RealmLong(long val) {
        this.val = val;
    }

    public long value() {
        return val;
    }

    public long realmGet$val() { return val; }
    public void realmSet$val(long value) { val = value; }
}

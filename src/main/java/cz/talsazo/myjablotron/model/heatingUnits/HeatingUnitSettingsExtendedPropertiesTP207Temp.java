/*
 * Pairs a float temperature value with integer range bounds in a Realm object. It is reused for
 * hysteresis, temp_max, temp_min and both warning thresholds.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSettingsExtendedPropertiesTP207Temp extends RealmObject implements HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxyInterface
{
    /**
     * value is a float while range_min and range_max are ints, so the bounds hold only whole
     * numbers. Nothing clamps value into them.
     */
    public float value;
    public int range_max;
    public int range_min;

    public int realmGet$range_max() {
        return range_max;
    }

    public int realmGet$range_min() {
        return range_min;
    }

    public float realmGet$value() {
        return value;
    }

    public void realmSet$range_max(int range_max) {
        this.range_max = range_max;
    }

    public void realmSet$range_min(int range_min) {
        this.range_min = range_min;
    }

    public void realmSet$value(float value) {
        this.value = value;
    }
}

/*
 * Groups the above and below temperature warning thresholds in a Realm object reached through the
 * extended properties' warnings link. Each threshold is a linked TP207Temp with its own value and
 * range.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSettingsExtendedPropertiesTP207Warnings extends RealmObject implements HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxyInterface
{
    /**
     * Either link is null until set, so callers must check it before reading value or the range
     * fields.
     */
    public HeatingUnitSettingsExtendedPropertiesTP207Temp temp_above;
    public HeatingUnitSettingsExtendedPropertiesTP207Temp temp_below;

    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_above() {
        return temp_above;
    }

    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_below() {
        return temp_below;
    }

    public void realmSet$temp_above(HeatingUnitSettingsExtendedPropertiesTP207Temp temp_above) {
        this.temp_above = temp_above;
    }

    public void realmSet$temp_below(HeatingUnitSettingsExtendedPropertiesTP207Temp temp_below) {
        this.temp_below = temp_below;
    }
}

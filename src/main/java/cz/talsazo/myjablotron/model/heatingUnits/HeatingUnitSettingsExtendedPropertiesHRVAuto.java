/*
 * Stores the HRV auto fan power bounds as two floats in a Realm object, read and written by plain
 * realmGet$ and realmSet$ pairs. Nothing here enforces that fan_power_min stays at or below
 * fan_power_max.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSettingsExtendedPropertiesHRVAuto extends RealmObject implements HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxyInterface
{
    public float fan_power_max;
    public float fan_power_min;

    public float realmGet$fan_power_max() {
        return fan_power_max;
    }

    public float realmGet$fan_power_min() {
        return fan_power_min;
    }

    public void realmSet$fan_power_max(float fan_power_max) {
        this.fan_power_max = fan_power_max;
    }

    public void realmSet$fan_power_min(float fan_power_min) {
        this.fan_power_min = fan_power_min;
    }
}

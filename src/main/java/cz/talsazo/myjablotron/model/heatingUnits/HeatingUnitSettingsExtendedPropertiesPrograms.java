/*
 * Keeps three program temperature setpoints, for comfort, economy and extracomfort, as floats in a
 * Realm object linked from the extended properties' programs field. Each setpoint has a plain
 * realmGet$ and realmSet$ pair.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitSettingsExtendedPropertiesProgramsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSettingsExtendedPropertiesPrograms extends RealmObject implements HeatingUnitSettingsExtendedPropertiesProgramsRealmProxyInterface
{
    /**
     * Floats default to 0.0 on a new object, so an unset setpoint reads as zero rather than as
     * missing.
     */
    public float temp_comfort;
    public float temp_economy;
    public float temp_extracomfort;

    public float realmGet$temp_comfort() {
        return temp_comfort;
    }

    public float realmGet$temp_economy() {
        return temp_economy;
    }

    public float realmGet$temp_extracomfort() {
        return temp_extracomfort;
    }

    public void realmSet$temp_comfort(float temp_comfort) {
        this.temp_comfort = temp_comfort;
    }

    public void realmSet$temp_economy(float temp_economy) {
        this.temp_economy = temp_economy;
    }

    public void realmSet$temp_extracomfort(float temp_extracomfort) {
        this.temp_extracomfort = temp_extracomfort;
    }
}

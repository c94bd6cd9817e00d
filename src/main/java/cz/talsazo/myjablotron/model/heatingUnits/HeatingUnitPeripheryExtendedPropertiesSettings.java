/*
 * Realm-persisted limits record shared by the periphery sensor types. It keeps a group of four int
 * ppm limits and a group of four float value limits.
 * HeatingUnitPeripheryExtendedPropertiesSensorCO2Settings copies only the ppm group, and
 * HeatingUnitPeripheryExtendedPropertiesSensorAnalogSettings copies only the value group, so one
 * record type serves both wrappers.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitPeripheryExtendedPropertiesSettingsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitPeripheryExtendedPropertiesSettings extends RealmObject
        implements HeatingUnitPeripheryExtendedPropertiesSettingsRealmProxyInterface {

    /**
     * The int ppm group is a min/max pair plus a range_min/range_max pair. It is read only by the
     * CO2 settings wrapper, and primitives read as 0 when unset.
     */
    public int ppm_max;     //change realmGet$ppm_max and realmSet$ppm_max on change
    public int ppm_min;     //change realmGet$ppm_min and realmSet$ppm_min on change
    public int ppm_range_max;   //change realmGet$ppm_range_max and realmSet$ppm_range_max on change
    public int ppm_range_min;   //change realmGet$ppm_range_min and realmSet$ppm_range_min on change
    /**
     * The float value group mirrors the ppm pairs and is read only by the analog settings wrapper.
     * An unset limit reads as 0 rather than null.
     */
    public float value_max;     //change realmGet$value_max and realmSet$value_max on change
    public float value_min;     //change realmGet$value_min and realmSet$value_min on change
    public float value_range_max;   //change realmGet$value_range_max and realmSet$value_range_max on change
    public float value_range_min;   //change realmGet$value_range_min and realmSet$value_range_min on change

    /*** realmGets ***/
    @Override
    public int realmGet$ppm_max() {
        return ppm_max;
    }

    @Override
    public int realmGet$ppm_min() {
        return ppm_min;
    }

    @Override
    public int realmGet$ppm_range_max() {
        return ppm_range_max;
    }

    @Override
    public int realmGet$ppm_range_min() {
        return ppm_range_min;
    }

    /**
     * The value group getters are the ones used by
     * HeatingUnitPeripheryExtendedPropertiesSensorAnalogSettings.
     */
    @Override
    public float realmGet$value_max() {
        return value_max;
    }

    @Override
    public float realmGet$value_min() {
        return value_min;
    }

    @Override
    public float realmGet$value_range_max() {
        return value_range_max;
    }

    @Override
    public float realmGet$value_range_min() {
        return value_range_min;
    }

    /*** realmSets ***/
    @Override
    public void realmSet$ppm_max(int ppm_max) {
        this.ppm_max = ppm_max;
    }

    @Override
    public void realmSet$ppm_min(int ppm_min) {
        this.ppm_min = ppm_min;
    }

    @Override
    public void realmSet$ppm_range_max(int ppm_range_max) {
        this.ppm_range_max = ppm_range_max;
    }

    @Override
    public void realmSet$ppm_range_min(int ppm_range_min) {
        this.ppm_range_min = ppm_range_min;
    }

    @Override
    public void realmSet$value_max(float value_max) {
        this.value_max = value_max;
    }

    @Override
    public void realmSet$value_min(float value_min) {
        this.value_min = value_min;
    }

    @Override
    public void realmSet$value_range_max(float value_range_max) {
        this.value_range_max = value_range_max;
    }

    @Override
    public void realmSet$value_range_min(float value_range_min) {
        this.value_range_min = value_range_min;
    }
}

/*
 * Plain copy of the four float value limits from a shared extended properties settings record.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitPeripheryExtendedPropertiesSensorAnalogSettings {

    public float value_max;
    public float value_min;
    public float value_range_max;
    public float value_range_min;

    /**
     * The settings argument must be non-null, and each limit is read through its realmGet$
     * accessor.
     */
    public HeatingUnitPeripheryExtendedPropertiesSensorAnalogSettings(HeatingUnitPeripheryExtendedPropertiesSettings settings) {
        this.value_max = settings.realmGet$value_max();
        this.value_min = settings.realmGet$value_min();
        this.value_range_max = settings.realmGet$value_range_max();
        this.value_range_min = settings.realmGet$value_range_min();
    }
}

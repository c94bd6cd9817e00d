/*
 * Plain copy of the four int ppm limits from a shared extended properties settings record.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitPeripheryExtendedPropertiesSensorCO2Settings {

    public int ppm_max;
    public int ppm_min;
    public int ppm_range_max;
    public int ppm_range_min;

    public HeatingUnitPeripheryExtendedPropertiesSensorCO2Settings(HeatingUnitPeripheryExtendedPropertiesSettings settings) {
        // A null settings record leaves all four limits at 0 instead of throwing.
        if (settings != null) {
            this.ppm_max = settings.realmGet$ppm_max();
            this.ppm_min = settings.realmGet$ppm_min();
            this.ppm_range_max = settings.realmGet$ppm_range_max();
            this.ppm_range_min = settings.realmGet$ppm_range_min();
        }
    }
}

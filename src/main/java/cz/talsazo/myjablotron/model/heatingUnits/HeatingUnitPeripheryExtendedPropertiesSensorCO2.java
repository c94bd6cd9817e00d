/*
 * Plain CO2 sensor wrapper. It copies the base fields, then the int ppm limits from the linked
 * settings record.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitPeripheryExtendedPropertiesSensorCO2 extends HeatingUnitPeripheryExtendedPropertiesBase {

    public HeatingUnitPeripheryExtendedPropertiesSensorCO2Settings settings;

    public HeatingUnitPeripheryExtendedPropertiesSensorCO2(HeatingUnitPeripheryExtendedProperties properties) {
        super(properties);
        settings = new HeatingUnitPeripheryExtendedPropertiesSensorCO2Settings(properties.realmGet$settings());
    }
}

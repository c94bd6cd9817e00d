/*
 * Plain analog sensor wrapper. It copies the base fields, then the float value limits from the
 * linked settings record.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitPeripheryExtendedPropertiesSensorAnalog extends HeatingUnitPeripheryExtendedPropertiesBase {

    public HeatingUnitPeripheryExtendedPropertiesSensorAnalogSettings settings;

    public HeatingUnitPeripheryExtendedPropertiesSensorAnalog(HeatingUnitPeripheryExtendedProperties properties) {
        super(properties);
        // The linked settings record must be non-null here, because the analog settings
        // constructor reads it without checking.
        settings = new HeatingUnitPeripheryExtendedPropertiesSensorAnalogSettings(properties.realmGet$settings());
    }
}

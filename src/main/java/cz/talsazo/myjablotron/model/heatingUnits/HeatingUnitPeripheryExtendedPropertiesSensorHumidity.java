/*
 * Humidity sensor wrapper that adds nothing to the base copy of value, section and units.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitPeripheryExtendedPropertiesSensorHumidity extends HeatingUnitPeripheryExtendedPropertiesBase {

    public HeatingUnitPeripheryExtendedPropertiesSensorHumidity(HeatingUnitPeripheryExtendedProperties properties) {
        super(properties);
    }
}

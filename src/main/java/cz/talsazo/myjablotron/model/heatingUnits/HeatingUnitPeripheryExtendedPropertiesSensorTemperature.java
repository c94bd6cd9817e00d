/*
 * Temperature sensor wrapper that adds the placement enum, obtained through getPlaced, to the base
 * copy of value, section and units.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitPeripheryExtendedPropertiesSensorTemperature extends HeatingUnitPeripheryExtendedPropertiesBase {

    public HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced placed;

    public HeatingUnitPeripheryExtendedPropertiesSensorTemperature(HeatingUnitPeripheryExtendedProperties properties) {
        super(properties);
        this.placed = properties.getPlaced();
    }
}

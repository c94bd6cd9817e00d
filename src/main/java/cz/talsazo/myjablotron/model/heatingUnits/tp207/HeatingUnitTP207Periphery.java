/*
 * Builds a view of one TP207 periphery from a stored HeatingUnitPeriphery. The constructor copies
 * id and title, resolves the type string, and wraps the raw extended properties in the sensor
 * class matching that type. Only the field for that type is filled. getProperties switches on the
 * same type to hand it back as the shared base type, so callers need not know which sensor it is.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesBase;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorHumidity;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperature;

public class HeatingUnitTP207Periphery {
    public String id;
    public String title;
    public HeatingUnitTP207PeripheryType type;

    /**
     * Filled only when type is SENSOR_HUMIDITY; for a temperature sensor it stays null.
     */
    private HeatingUnitPeripheryExtendedPropertiesSensorHumidity extended_properties_humidity;
    /**
     * Filled only when type is SENSOR_TEMPERATURE; for a humidity sensor it stays null.
     */
    private HeatingUnitPeripheryExtendedPropertiesSensorTemperature extended_properties_temperature;

    public HeatingUnitTP207Periphery(HeatingUnitPeriphery peripheryObj) {
        this.id = peripheryObj.realmGet$id();
        this.title = peripheryObj.realmGet$title();
        // fromString never returns null, so the switch below cannot fail on a null enum. An
        // unknown type string becomes SENSOR_HUMIDITY and gets humidity properties.
        this.type = HeatingUnitTP207PeripheryType.fromString(peripheryObj.realmGet$type());

        switch (this.type) {
            case SENSOR_HUMIDITY:
                this.extended_properties_humidity = new HeatingUnitPeripheryExtendedPropertiesSensorHumidity(peripheryObj.realmGet$extended_properties());
                break;
            case SENSOR_TEMPERATURE:
                this.extended_properties_temperature = new HeatingUnitPeripheryExtendedPropertiesSensorTemperature(peripheryObj.realmGet$extended_properties());
                break;
        }
    }

    /**
     * Returns the field that the constructor filled for this type, typed as the common base class.
     */
    public HeatingUnitPeripheryExtendedPropertiesBase getProperties() {
        switch (this.type) {
            case SENSOR_HUMIDITY:
                return this.extended_properties_humidity;
            case SENSOR_TEMPERATURE:
                return this.extended_properties_temperature;
            default:
                return null;
        }
    }
}

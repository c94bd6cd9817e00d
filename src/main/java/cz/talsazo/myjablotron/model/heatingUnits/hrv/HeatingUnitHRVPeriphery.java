/*
 * Builds a plain HRV periphery object from a HeatingUnitPeriphery, copying its identity fields
 * through the realmGet$ accessors and decoding its type string into an enum. The constructor then
 * creates exactly one typed extended-properties object from the source's raw extended properties,
 * chosen by that type, and leaves the other three fields null. getProperties switches on the same
 * type to return whichever of the four was filled. If type or any of these fields is changed after
 * construction, they must be kept in step.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesBase;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorAnalog;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorCO2;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorHumidity;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperature;

public class HeatingUnitHRVPeriphery
{
    public String                                          id;
    public String                                          title;
    public long                                            time_updated;
    public HeatingUnitHRVPeripheryType                     type;
    public boolean                                         removable;

    /**
     * At most one of these four is non-null after construction, and type decides which one.
     */
    private HeatingUnitPeripheryExtendedPropertiesSensorTemperature  extended_properties_temperature;
    private HeatingUnitPeripheryExtendedPropertiesSensorHumidity     extended_properties_humidity;
    private HeatingUnitPeripheryExtendedPropertiesSensorAnalog       extended_properties_analog;
    private HeatingUnitPeripheryExtendedPropertiesSensorCO2          extended_properties_co2;

    public HeatingUnitHRVPeriphery(HeatingUnitPeriphery periphery)
    {
        id = periphery.realmGet$id();
        title = periphery.realmGet$title();
        time_updated = periphery.realmGet$time_updated();
        // fromString falls back to SENSOR_CO2 when nothing matches, so type is never null here and
        // the switch below cannot throw. A periphery with an unknown type string therefore gets
        // CO2 properties.
        type = HeatingUnitHRVPeripheryType.fromString(periphery.realmGet$type());
        removable = periphery.realmGet$removable();

        switch (type)
        {
            case SENSOR_TEMPERATURE:
                extended_properties_temperature = new HeatingUnitPeripheryExtendedPropertiesSensorTemperature(periphery.realmGet$extended_properties());
                break;
            case SENSOR_HUMIDITY:
                extended_properties_humidity = new HeatingUnitPeripheryExtendedPropertiesSensorHumidity(periphery.realmGet$extended_properties());
                break;
            case SENSOR_CO2:
                extended_properties_co2 = new HeatingUnitPeripheryExtendedPropertiesSensorCO2(periphery.realmGet$extended_properties());
                break;
            case SENSOR_ANALOG:
                extended_properties_analog = new HeatingUnitPeripheryExtendedPropertiesSensorAnalog(periphery.realmGet$extended_properties());
                break;
            // Reached only by constants other than the four handled here. The enum has none, so in
            // practice no properties field stays unset.
            default:
                break;
        }
    }

    public HeatingUnitPeripheryExtendedPropertiesBase getProperties()
    {
        switch (type)
        {
            case SENSOR_TEMPERATURE:
                return extended_properties_temperature;
            case SENSOR_HUMIDITY:
                return extended_properties_humidity;
            case SENSOR_CO2:
                return extended_properties_co2;
            case SENSOR_ANALOG:
                return extended_properties_analog;
            default:
                return null;
        }
    }
}

/*
 * Plain, non-Realm copy of value, section and units taken from an extended properties record,
 * extended by each sensor wrapper.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public class HeatingUnitPeripheryExtendedPropertiesBase {

    public float value = -1;
    public String section;
    public String units;

    /**
     * The properties argument must be non-null.
     */
    public HeatingUnitPeripheryExtendedPropertiesBase(HeatingUnitPeripheryExtendedProperties properties) {
        this.value = properties.realmGet$value();
        this.section = properties.realmGet$section();
        this.units = properties.realmGet$units();
    }
}

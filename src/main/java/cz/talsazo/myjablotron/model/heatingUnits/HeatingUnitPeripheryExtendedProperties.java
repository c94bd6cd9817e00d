/*
 * Realm-persisted extended properties of a periphery: a section, a units string, a float reading,
 * a link to a shared settings record and a raw placement string. The sensor wrapper classes copy
 * these into plain objects. The base copies section, units and value, temperature adds the
 * placement, and the CO2 and analog wrappers add their own group of settings.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitPeripheryExtendedPropertiesRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitPeripheryExtendedProperties extends RealmObject
        implements HeatingUnitPeripheryExtendedPropertiesRealmProxyInterface {

    public String section;                                  //change realmGet$section and realmSet$section on change
    public String units;                                    //change realmGet$units and realmSet$units on change
    /**
     * A primitive float, so an unset reading comes back as 0. The Base wrapper's -1 default is
     * overwritten with this value on construction.
     */
    public float value;                                     //change realmGet$value and realmSet$value on change
    /**
     * A single settings record holds both the int ppm limits and the float value limits. SensorCO2
     * copies the ppm group and SensorAnalog copies the value group.
     */
    public HeatingUnitPeripheryExtendedPropertiesSettings settings;
    /**
     * Holds the raw placement string rather than the enum. getPlaced converts it through
     * fromString, so it returns DEFAULT whenever the lookup finds nothing and never returns null.
     */
    private String placed;                                  //use getPlaced()

    /*** GETTERS ***/
    public HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced getPlaced() { return HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.fromString(realmGet$placed()); }

    /*** realmGets ***/
    @Override
    public String realmGet$placed() {
        return placed;
    }

    @Override
    public String realmGet$section() {
        return section;
    }

    @Override
    public HeatingUnitPeripheryExtendedPropertiesSettings realmGet$settings() {
        return settings;
    }

    @Override
    public String realmGet$units() {
        return units;
    }

    @Override
    public float realmGet$value() {
        return value;
    }

    /*** realmSets ***/
    @Override
    public void realmSet$placed(String placed) {
        this.placed = placed;
    }

    @Override
    public void realmSet$section(String section) {
        this.section = section;
    }

    @Override
    public void realmSet$settings(HeatingUnitPeripheryExtendedPropertiesSettings settings) {
        this.settings = settings;
    }

    @Override
    public void realmSet$units(String units) {
        this.units = units;
    }

    @Override
    public void realmSet$value(float value) {
        this.value = value;
    }
}

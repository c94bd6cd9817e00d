/*
 * Stores the descriptive properties of one statistics series: id, title, a float value with units,
 * using, section, and the periphery type and placement. Type and placement are kept as raw strings
 * and are converted to enums only by getType and getPlaced. The peripheries wrapper classes call
 * these methods when they copy the properties.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryType;

import io.realm.HeatingUnitStatsDataExtendedPropertiesRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitStatsDataExtendedProperties extends RealmObject implements HeatingUnitStatsDataExtendedPropertiesRealmProxyInterface {
    public String id;

    /**
     * Raw text of the periphery type; read it through getType rather than directly.
     */
    private String type;

    public String title;

    public float value;

    public String units;

    public String using;

    private String placed;

    public String section;

    /**
     * Parses the stored text again on every call through HeatingUnitPeripheryType.fromString, so
     * what an unknown string becomes depends on that method.
     */
    public HeatingUnitPeripheryType getType() {
        return HeatingUnitPeripheryType.fromString(type);
    }

    /**
     * Parses the placement text on each call in the same way.
     */
    public HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced getPlaced() {
        return HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.fromString(placed);
    }

    @Override public String realmGet$using() { return using; }
    @Override public void realmSet$using(String value) { using = value; }
    @Override public String realmGet$title() { return title; }
    @Override public void realmSet$title(String value) { title = value; }
    @Override public String realmGet$section() { return section; }
    @Override public void realmSet$section(String value) { section = value; }
    @Override public String realmGet$units() { return units; }
    @Override public void realmSet$units(String value) { units = value; }
    @Override public String realmGet$placed() { return placed; }
    @Override public void realmSet$placed(String value) { placed = value; }
    @Override public String realmGet$type() { return type; }
    @Override public void realmSet$type(String value) { type = value; }
    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String value) { id = value; }
    @Override public float realmGet$value() { return value; }
    @Override public void realmSet$value(float value) { this.value = value; }
}

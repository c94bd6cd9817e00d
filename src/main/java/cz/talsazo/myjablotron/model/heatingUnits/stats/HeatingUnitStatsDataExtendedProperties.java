package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryType;

import io.realm.RealmObject;

/**
 * One stored record carries the fields of every source. The per-source classes copy only the
 * fields they need.
 */
public class HeatingUnitStatsDataExtendedProperties extends RealmObject {
    public String id;

    /**
     * type and placed are stored as raw strings, and their getters convert them to enums on every
     * call.
     */
    private String type;

    public String title;

    public float value;

    public String units;

    public String using;

    private String placed;

    public String section;

    public HeatingUnitPeripheryType getType() {
        return HeatingUnitPeripheryType.fromString(type);
    }

    public HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced getPlaced() {
        return HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced.fromString(placed);
    }
}

/*
 * Plain copy of the extended properties for a peripheries series, with type and placement already
 * parsed into enums.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryType;

public class HeatingUnitStatsDataExtendedPropertiesPeripheries extends HeatingUnitStatsDataExtendedPropertiesBase {
    public String id;

    public HeatingUnitPeripheryType type;

    public String title;

    public float value;

    public String units;

    public HeatingUnitPeripheryExtendedPropertiesSensorTemperaturePlaced placed;

    /**
     * Reads every field once, at construction, so later changes to the Realm object do not show
     * here. A null argument throws NullPointerException on the first read.
     */
    public HeatingUnitStatsDataExtendedPropertiesPeripheries(HeatingUnitStatsDataExtendedProperties extendedProperties) {
        this.id = extendedProperties.id;
        this.type = extendedProperties.getType();
        this.title = extendedProperties.title;
        this.value = extendedProperties.value;
        this.units = extendedProperties.units;
        this.placed = extendedProperties.getPlaced();
    }
}

/*
 * Plain copy of the extended properties for an aggregated peripheries series, keeping only the
 * parsed type, the units and using.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryType;

public class HeatingUnitStatsDataExtendedPropertiesPeripheriesAggregated extends HeatingUnitStatsDataExtendedPropertiesBase {
    public HeatingUnitPeripheryType type;

    public String units;

    public String using;

    /**
     * Unlike the schedule view, it does not check for null, so a missing properties object throws
     * here.
     */
    public HeatingUnitStatsDataExtendedPropertiesPeripheriesAggregated(HeatingUnitStatsDataExtendedProperties extendedProperties) {
        this.type = extendedProperties.getType();
        this.units = extendedProperties.units;
        this.using = extendedProperties.using;
    }
}

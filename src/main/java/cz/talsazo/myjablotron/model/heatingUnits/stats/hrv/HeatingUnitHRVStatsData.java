/*
 * Holds one device entry of HRV statistics. Its extended properties go into one of three typed
 * slots, chosen by the entry's source. setProperties wraps a generic
 * HeatingUnitStatsDataExtendedProperties in the type of that slot, and getProperties reads back
 * the slot that matches the same source. So source must be set before either call and must stay
 * the same between them.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataBase;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedPropertiesBase;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedPropertiesPeripheries;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedPropertiesPeripheriesAggregated;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedPropertiesSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataSource;

public class HeatingUnitHRVStatsData {
    public String reference_id;
    public String device_id;
    public String device_type;
    public HeatingUnitStatsDataBase data;
    public HeatingUnitStatsDataSource source;

    /**
     * setProperties fills only the slot that matches source, and the other two slots stay null.
     */
    private HeatingUnitStatsDataExtendedPropertiesPeripheries extended_properties_peripheries;
    private HeatingUnitStatsDataExtendedPropertiesPeripheriesAggregated extended_properties_peripheries_aggregated;
    private HeatingUnitStatsDataExtendedPropertiesSchedule extended_properties_schedule;


    /**
     * Switching on a null source throws NullPointerException. A source outside the three cases
     * returns null, and so does a slot that was never set. For example, with source SCHEDULE this
     * returns the schedule slot even if the properties were stored while source was PERIPHERIES.
     */
    public HeatingUnitStatsDataExtendedPropertiesBase getProperties() {
        switch (this.source) {
            case PERIPHERIES:
                return this.extended_properties_peripheries;
            case PERIPHERIES_AGGREGATED:
                return this.extended_properties_peripheries_aggregated;
            case SCHEDULE:
                return this.extended_properties_schedule;
            default:
                return null;
        }
    }

    /**
     * A source outside the three cases stores nothing. Calling again with the same source replaces
     * that slot with a newly built object.
     */
    public void setProperties(HeatingUnitStatsDataExtendedProperties extended_properties) {
        switch (this.source) {
            case PERIPHERIES:
                this.extended_properties_peripheries = new HeatingUnitStatsDataExtendedPropertiesPeripheries(extended_properties);
                break;
            case PERIPHERIES_AGGREGATED:
                this.extended_properties_peripheries_aggregated = new HeatingUnitStatsDataExtendedPropertiesPeripheriesAggregated(extended_properties);
                break;
            case SCHEDULE:
                this.extended_properties_schedule = new HeatingUnitStatsDataExtendedPropertiesSchedule(extended_properties);
                break;
        }
    }
}

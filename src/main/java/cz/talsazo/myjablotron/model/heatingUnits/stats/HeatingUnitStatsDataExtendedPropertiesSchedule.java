/*
 * Plain view for a schedule series that keeps only the title.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

public class HeatingUnitStatsDataExtendedPropertiesSchedule extends HeatingUnitStatsDataExtendedPropertiesBase {
    public String title;

    public HeatingUnitStatsDataExtendedPropertiesSchedule(HeatingUnitStatsDataExtendedProperties extendedProperties) {
        // A null properties object is accepted and leaves title null.
        if (extendedProperties != null) {
            this.title = extendedProperties.title;
        }
    }
}

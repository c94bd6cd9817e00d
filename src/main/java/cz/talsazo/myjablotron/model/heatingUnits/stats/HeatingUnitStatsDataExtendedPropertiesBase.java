/*
 * Common supertype for the plain, non-Realm views of extended properties, one per data source.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

public class HeatingUnitStatsDataExtendedPropertiesBase {}

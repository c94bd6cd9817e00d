/*
 * Marker type shared by the float and string payloads so that getData can return either one.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

public interface HeatingUnitStatsDataBase {}

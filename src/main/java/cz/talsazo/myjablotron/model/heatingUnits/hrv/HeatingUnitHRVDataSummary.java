/*
 * Wraps a stored HeatingUnitDataSummary, turning each of its strings into the matching HRV enum
 * through that enum's fromString.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataSummary;

/**
 * Model for json response
 */
public class HeatingUnitHRVDataSummary
{
	public long program_time_ends;

	public HeatingUnitHRVDataSummaryAirCirculation air_circulation;
	public HeatingUnitHRVDataSummaryHumidityMode humidity_mode;
	public HeatingUnitHRVDataSummaryMode mode;
	public HeatingUnitHRVDataSummaryProgram program;
	public HeatingUnitHRVDataSummaryProgram program_scheduled_next;
	public HeatingUnitHRVDataSummaryTemperatureMode temperature_mode;

	/**
	 * summary must not be null; HeatingUnitHRVData calls this only when the stored summary exists.
	 * Unrecognised strings become each enum's default: an unknown program or
	 * program_scheduled_next becomes CONSTANT, an unknown temperature_mode DEFAULT, and an unknown
	 * mode AUTO.
	 */
	public HeatingUnitHRVDataSummary(HeatingUnitDataSummary summary)
	{
		this.program_time_ends = summary.realmGet$program_time_ends();

		this.air_circulation = HeatingUnitHRVDataSummaryAirCirculation.fromString(summary.realmGet$air_circulation());
		this.humidity_mode = HeatingUnitHRVDataSummaryHumidityMode.fromString(summary.realmGet$humidity_mode());
		this.mode = HeatingUnitHRVDataSummaryMode.fromString(summary.realmGet$mode());
		this.program = HeatingUnitHRVDataSummaryProgram.fromString(summary.realmGet$program());
		this.program_scheduled_next = HeatingUnitHRVDataSummaryProgram.fromString(summary.realmGet$program_scheduled_next());
		this.temperature_mode = HeatingUnitHRVDataSummaryTemperatureMode.fromString(summary.realmGet$temperature_mode());
	}
}

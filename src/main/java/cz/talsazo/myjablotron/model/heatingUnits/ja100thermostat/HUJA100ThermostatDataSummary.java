package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataSummary;

/**
 * Unit status summary.
 */
public class HUJA100ThermostatDataSummary {
	public HUJA100ThermostatDataSummaryMode mode; // 			String 		false 	current mode
	public HUJA100ThermostatDataSummaryProgram program; // 		String 		false 	current program
	public long program_time_ends; // 		Number 		true 	Unix time in seconds until the program ends
	public HUJA100ThermostatDataSummaryProgram program_scheduled_next; // 	String 		true 	next program in schedule
	public HUJA100ThermostatDataSummaryTemperatureMode temperature_mode; // 	String 		false 	temperature mode ( everything must have a temperature but only in HEATING mode, we are actually using temperature)
	public boolean program_connected_to_alarm_system; //	Boolean 	true 	Whether the active program is linked to the alarm

	public String message_title; // 		String 		false 	message (set by service provider)
	public String message_text; // 		String 		false 	message (set by service provider)

	/**
	 * summary must be non-null because it is dereferenced at once; HUJA100ThermostatData calls
	 * this only after that check.
	 */
	public HUJA100ThermostatDataSummary(HeatingUnitDataSummary summary) {
		this.mode = HUJA100ThermostatDataSummaryMode.fromString(summary.realmGet$mode());
		this.program = HUJA100ThermostatDataSummaryProgram.fromString(summary.realmGet$program());
		// Copied unchanged as Unix seconds, with no conversion to milliseconds.
		this.program_time_ends = summary.realmGet$program_time_ends();
		// An unmatched next program becomes DEFAULT, so it cannot be told apart from a real
		// "constant".
		this.program_scheduled_next = HUJA100ThermostatDataSummaryProgram.fromString(summary.realmGet$program_scheduled_next());
		this.temperature_mode = HUJA100ThermostatDataSummaryTemperatureMode.fromString(summary.realmGet$temperature_mode());
		this.program_connected_to_alarm_system = summary.realmGet$program_connected_to_alarm_system();
		this.message_title = summary.realmGet$message_title();
		this.message_text = summary.realmGet$message_text();
	}
}

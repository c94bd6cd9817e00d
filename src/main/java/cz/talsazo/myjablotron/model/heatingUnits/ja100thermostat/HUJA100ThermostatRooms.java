/*
 * Models one thermostat room: its id, index, status, title, update time and parsed data. Helper
 * getters read the data's summary and controls without failing when parts are absent. The private
 * availability checks guard each getter, which then returns 0 or null when data, summary or
 * controls are missing.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

/**
 * Single heating unit object.
 */
public class HUJA100ThermostatRooms {

	/**
	 * {@link HUJA100ThermostatData}
	 */
	public HUJA100ThermostatData data;
	public String id; // 			String 		false
	public int index; // 		Number 		false
	public String status; // 		String 		false
	public long time_updated; // 	Number 		false 	Unix time in seconds

	public String title; // 		String 		false


	//---------------------------------------------------------------------------------------
	// Merged Room Controls
	//---------------------------------------------------------------------------------------

	private boolean isDataAvailable() {
		return data != null;
	}

	private boolean isDataSummaryAvailable() {
		return isDataAvailable() && data.summary != null;
	}

	private boolean isDataControlsAvailable() {
		return isDataAvailable() && data.controls != null;
	}

	public long getProgramTimeEnds() {
		if (!isDataSummaryAvailable()) {
			return (0);
		}
		return (data.summary.program_time_ends);
	}

	public HUJA100ThermostatDataControls getControl(HUJA100ThermostatDataControlsID controlID) {
		if (!isDataControlsAvailable()) {
			return (null);
		}
		// Also returns null when the map has no entry for controlID.
		return (data.controls.get(controlID));
	}

	public HUJA100ThermostatDataSummary getSummary() {
		if (!isDataSummaryAvailable()) {
			return (null);
		}
		return (data.summary);
	}

	public void setSummaryMode(HUJA100ThermostatDataSummaryMode mode) {
		// No availability check is made here, so data and its summary must both be non-null before
		// calling.
		data.summary.mode = mode;
	}
}

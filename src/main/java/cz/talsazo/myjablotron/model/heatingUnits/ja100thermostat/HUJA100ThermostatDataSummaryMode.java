/*
 * Lists the thermostat's operating modes as reported in the summary, with Gson names matching the
 * wire strings.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HUJA100ThermostatDataSummaryMode {
	@SerializedName("manual")
	MANUAL("manual"),

	@SerializedName("scheduled")
	SCHEDULED("scheduled"),

	@SerializedName("temporary_manual")
	TEMPORARY_MANUAL("temporary_manual"),

	@SerializedName("standby")
	STANDBY("standby");

	private String value;

	HUJA100ThermostatDataSummaryMode(String value) {
		this.value = value;
	}

	public static HUJA100ThermostatDataSummaryMode fromString(String text) {
		HUJA100ThermostatDataSummaryMode result = EnumUtils.searchEnum(HUJA100ThermostatDataSummaryMode.class, text);
		// Text the lookup cannot match falls back to MANUAL.
		if (result == null) {
			return (HUJA100ThermostatDataSummaryMode.MANUAL);
		}
		return result;
	}

	/**
	 * Returns the wire string, so TEMPORARY_MANUAL prints as temporary_manual rather than as its
	 * constant name.
	 */
	@Override
	public String toString() {
		return (value);
	}
}

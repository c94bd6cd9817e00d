/*
 * Lists the temperature modes reported in the unit summary, with Gson names equal to the wire
 * strings. fromString maps any text the lookup cannot resolve to DEFAULT, so a summary always
 * carries a non-null value.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum  HUJA100ThermostatDataSummaryTemperatureMode {
	@SerializedName("default")
	DEFAULT("default"),

	@SerializedName("heating")
	HEATING("heating"),

	@SerializedName("blocked")
	BLOCKED("blocked"),

	@SerializedName("pg_not_assigned")
	PG_NOT_ASSIGNED("pg_not_assigned");

	private String value;

	HUJA100ThermostatDataSummaryTemperatureMode(String value) {
		this.value = value;
	}

	public static HUJA100ThermostatDataSummaryTemperatureMode fromString(String text) {
		HUJA100ThermostatDataSummaryTemperatureMode result = EnumUtils.searchEnum(HUJA100ThermostatDataSummaryTemperatureMode.class, text);
		if (result == null) {
			return (HUJA100ThermostatDataSummaryTemperatureMode.DEFAULT);
		}
		return result;
	}
}

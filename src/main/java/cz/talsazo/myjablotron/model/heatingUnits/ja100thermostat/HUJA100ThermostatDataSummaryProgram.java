/*
 * Lists the heating programs used for both the current and the next scheduled program in the
 * summary.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HUJA100ThermostatDataSummaryProgram {
	/**
	 * DEFAULT carries the wire name constant, and fromString also returns it for any text it
	 * cannot match, so an unknown program reads the same as the constant one.
	 */
	@SerializedName("constant")
	DEFAULT("constant"),

	@SerializedName("economy")
	ECONOMY("economy"),

	@SerializedName("extracomfort")
	EXTRACOMFORT("extracomfort"),

	@SerializedName("comfort")
	COMFORT("comfort");

	private String value;

	HUJA100ThermostatDataSummaryProgram(String value) {
		this.value = value;
	}

	public static HUJA100ThermostatDataSummaryProgram fromString(String text) {
		HUJA100ThermostatDataSummaryProgram result = EnumUtils.searchEnum(HUJA100ThermostatDataSummaryProgram.class, text);
		if (result == null) {
			return (HUJA100ThermostatDataSummaryProgram.DEFAULT);
		}
		return result;
	}
}

/*
 * Lists the control ids a thermostat room can expose, with Gson names for the JSON form and a
 * lookup that falls back to a fixed constant.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HUJA100ThermostatDataControlsID {
	@SerializedName("mode_scheduled")
	MODE_SCHEDULED("mode_scheduled"),
	@SerializedName("mode_manual")
	MODE_MANUAL("mode_manual"),
	@SerializedName("mode_standby")
	MODE_STANDBY("mode_standby"),

	@SerializedName("program_economy")
	PROGRAM_ECONOMY("program_economy"),
	@SerializedName("program_comfort")
	PROGRAM_COMFORT("program_comfort"),
	@SerializedName("program_extracomfort")
	PROGRAM_EXTRACOMFORT("program_extracomfort"),

	@SerializedName("control_temperature")
	CONTROL_TEMPERATURE("control_temperature"),

	@SerializedName("command_power_off")
	COMMAND_POWER_OFF("command_power_off"),
	@SerializedName("command_power_on")
	COMMAND_POWER_ON("command_power_on");

	private String value;

	HUJA100ThermostatDataControlsID(String value) {
		this.value = value;
	}

	public static HUJA100ThermostatDataControlsID fromString(String text) {
		// Text the lookup cannot match yields MODE_SCHEDULED, so callers always get a constant
		// back.
		HUJA100ThermostatDataControlsID result = EnumUtils.searchEnum(HUJA100ThermostatDataControlsID.class, text);
		if (result == null) {
			return (HUJA100ThermostatDataControlsID.MODE_SCHEDULED);
		}
		return result;
	}

	/**
	 * Returns the part after the last underscore of the wire value. For example, mode_scheduled
	 * gives scheduled, program_extracomfort gives extracomfort, and command_power_off gives off,
	 * because only the final piece is kept.
	 */
	public String getValueID() {
		String[] tmp = value.split("_");
		return tmp[tmp.length -1];
	}
}

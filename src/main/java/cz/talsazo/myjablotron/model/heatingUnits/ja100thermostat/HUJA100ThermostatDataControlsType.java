/*
 * Names the four kinds of thermostat control, with Gson names for the JSON form. A control's
 * getProperties and setProperties act only on CONTROL_SLIDER_NUMBER.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HUJA100ThermostatDataControlsType {
	@SerializedName("mode")
	MODE("mode"),

	@SerializedName("program")
	PROGRAM("program"),

	@SerializedName("command")
	COMMAND("command"),

	@SerializedName("control_slider_number")
	CONTROL_SLIDER_NUMBER("control_slider_number");

	private String value;

	HUJA100ThermostatDataControlsType(String value) {
		this.value = value;
	}

	public static HUJA100ThermostatDataControlsType fromString(String text) {
		// Text the lookup cannot match falls back to MODE, so the result is never null.
		HUJA100ThermostatDataControlsType result = EnumUtils.searchEnum(HUJA100ThermostatDataControlsType.class, text);
		if (result == null) {
			return (HUJA100ThermostatDataControlsType.MODE);
		}
		return result;
	}
}

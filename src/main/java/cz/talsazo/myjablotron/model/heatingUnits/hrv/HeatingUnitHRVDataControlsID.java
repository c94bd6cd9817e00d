/*
 * Lists the ids an HRV control can have, grouped as modes, programs, controls and commands. Each
 * constant carries its wire string twice: as a Gson SerializedName, used when Gson maps JSON
 * directly, and as the value field, returned by toString and getValueID.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVDataControlsID
{
	// Mode ID
	@SerializedName("scheduled")
	MODE_SCHEDULED("scheduled"),
	@SerializedName("auto")
	MODE_AUTO("auto"),
	@SerializedName("manual")
	MODE_MANUAL("manual"),

	// Program ID
	@SerializedName("boost")
	PROGRAM_BOOST("boost"),
	@SerializedName("air_circulation")
	PROGRAM_AIR_CIRCULATION("air_circulation"),
	@SerializedName("overpressure")
	PROGRAM_OVERPRESSURE("overpressure"),
	@SerializedName("nightmode")
	PROGRAM_NIGHTMODE("nightmode"),
	@SerializedName("vacation")
	PROGRAM_VACATION("vacation"),
	@SerializedName("standby")
	PROGRAM_STANDBY("standby"),
	@SerializedName("party")
	PROGRAM_PARTY("party"),

	// Control ID
	@SerializedName("control_temperature")
	CONTROL_TEMPERATURE("control_temperature"),
	@SerializedName("control_humidity")
	CONTROL_HUMIDITY("control_humidity"),
	@SerializedName("control_fan_power")
	CONTROL_FAN_POWER("control_fan_power"),

	// Command ID
	@SerializedName("command_power_off")
	COMMAND_POWER_OFF("command_power_off"),
	@SerializedName("command_power_on")
	COMMAND_POWER_ON("command_power_on"),
	@SerializedName("command_device_reset")
	COMMAND_DEVICE_RESET("command_device_reset"),
	@SerializedName("command_device_reset_factory")
	COMMAND_DEVICE_RESET_FACTORY("command_device_reset_factory"),
	@SerializedName("command_maintenance_reset_filters")
	COMMAND_MAINTENANCE_RESET_FILTERS("command_maintenance_reset_filters");

	private String value;

	HeatingUnitHRVDataControlsID(String value)
	{
		this.value = value;
	}


	/**
	 * The wire string, which searchEnum matches in fromString.
	 */
	@Override
	public String toString()
	{
		return this.value;
	}

	/**
	 * Falls back to MODE_SCHEDULED whenever searchEnum returns null, so the result is never null.
	 * Callers cannot tell an unrecognised id from a real scheduled mode.
	 */
	public static HeatingUnitHRVDataControlsID fromString(String type)
	{
		HeatingUnitHRVDataControlsID result = EnumUtils.searchEnum(HeatingUnitHRVDataControlsID.class, type);
		if (result == null)
		{
			return MODE_SCHEDULED;
		}

		return result;
	}

	/**
	 * Returns the same string as toString, e.g. "command_power_on" for COMMAND_POWER_ON.
	 */
	public String getValueID()
	{
		return this.value;
	}

}

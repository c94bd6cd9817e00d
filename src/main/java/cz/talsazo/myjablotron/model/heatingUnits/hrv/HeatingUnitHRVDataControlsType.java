/*
 * Kinds of HRV control. fromString turns a stored string into a constant and defaults to MODE
 * whenever searchEnum returns null.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVDataControlsType
{
	@SerializedName("mode")
	MODE("mode"),
	@SerializedName("program")
	PROGRAM("program"),
	@SerializedName("command")
	COMMAND("command"),
	@SerializedName("control_slider_number")
	CONTROL_SLIDER_NUMBER("control_slider_number"),
	@SerializedName("control_slider_enum")
	CONTROL_SLIDER_ENUM("control_slider_enum");

	private String value;

	HeatingUnitHRVDataControlsType(String value)
	{
		this.value = value;
	}


	/**
	 * This enum does not override toString, so toString gives the constant name, e.g.
	 * "CONTROL_SLIDER_ENUM", not the wire string.
	 */
	public static HeatingUnitHRVDataControlsType fromString(String type)
	{
		HeatingUnitHRVDataControlsType result = EnumUtils.searchEnum(HeatingUnitHRVDataControlsType.class, type);
		if (result == null)
		{
			return MODE;
		}

		return result;
	}

}

/*
 * Temperature modes of the summary. fromString returns DEFAULT whenever searchEnum returns null.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVDataSummaryTemperatureMode
{
	@SerializedName("default")
	DEFAULT("default"),
	@SerializedName("heating")
	HEATING("heating"),
	@SerializedName("cooling")
	COOLING("cooling"),
	@SerializedName("disabled")
	DISABLED("disabled"),
	@SerializedName("bypass")
	BYPASS("bypass");

	private String value;

	HeatingUnitHRVDataSummaryTemperatureMode(String value)
	{
		this.value = value;
	}


	/**
	 * This enum does not override toString, so toString gives a constant name such as "BYPASS",
	 * while Gson still reads "bypass" through SerializedName.
	 */
	public static HeatingUnitHRVDataSummaryTemperatureMode fromString(String type)
	{
		HeatingUnitHRVDataSummaryTemperatureMode result = EnumUtils.searchEnum(HeatingUnitHRVDataSummaryTemperatureMode.class, type);
		if (result == null)
		{
			return DEFAULT;
		}

		return result;
	}

}

/*
 * Humidity modes of the summary. fromString returns DRY whenever searchEnum returns null, and
 * toString gives the wire string, e.g. "comfort".
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVDataSummaryHumidityMode
{
	@SerializedName("dry")
	DRY("dry"),
	@SerializedName("comfort")
	COMFORT("comfort"),
	@SerializedName("humid")
	HUMID("humid");

	private String value;

	HeatingUnitHRVDataSummaryHumidityMode(String value)
	{
		this.value = value;
	}


	/**
	 * An unrecognised humidity mode therefore reads as DRY, the same as a real dry setting.
	 */
	public static HeatingUnitHRVDataSummaryHumidityMode fromString(String type)
	{
		HeatingUnitHRVDataSummaryHumidityMode result = EnumUtils.searchEnum(HeatingUnitHRVDataSummaryHumidityMode.class, type);
		if (result == null)
		{
			return DRY;
		}

		return result;
	}

	public String toString()
	{
		return this.value;
	}
}

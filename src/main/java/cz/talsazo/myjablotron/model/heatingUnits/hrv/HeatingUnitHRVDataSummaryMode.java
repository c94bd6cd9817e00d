/*
 * Operating modes of the summary. fromString returns AUTO whenever searchEnum returns null, and
 * toString gives the wire string, e.g. "scheduled".
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVDataSummaryMode
{
	@SerializedName("auto")
	AUTO("auto"),
	@SerializedName("scheduled")
	SCHEDULED("scheduled"),
	@SerializedName("manual")
	MANUAL("manual");

	private String value;

	HeatingUnitHRVDataSummaryMode(String value)
	{
		this.value = value;
	}


	/**
	 * Because of the AUTO fallback, callers see an unrecognised mode as a real automatic mode.
	 */
	public static HeatingUnitHRVDataSummaryMode fromString(String type)
	{
		HeatingUnitHRVDataSummaryMode result = EnumUtils.searchEnum(HeatingUnitHRVDataSummaryMode.class, type);
		if (result == null)
		{
			return AUTO;
		}

		return result;
	}

	public String toString()
	{
		return this.value;
	}

}

package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVDataSummaryAirCirculation
{
	@SerializedName("disabled")
	DISABLED("disabled"),
	@SerializedName("enabled")
	ENABLED("enabled");

	private String value;

	HeatingUnitHRVDataSummaryAirCirculation(String value)
	{
		this.value = value;
	}

	/**
	 * Returns DISABLED for any value that searchEnum does not resolve, so the result is never null.
	 */
	public static HeatingUnitHRVDataSummaryAirCirculation fromString(String type)
	{
		HeatingUnitHRVDataSummaryAirCirculation result = EnumUtils.searchEnum(HeatingUnitHRVDataSummaryAirCirculation.class, type);
		if (result == null)
		{
			return DISABLED;
		}

		return result;
	}

	public String toString()
	{
		return this.value;
	}
}

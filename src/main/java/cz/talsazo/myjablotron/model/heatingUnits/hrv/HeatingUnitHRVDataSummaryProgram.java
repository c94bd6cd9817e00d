/*
 * Programs an HRV unit can run; the summary uses this enum for both the current and the next
 * scheduled program.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitHRVDataSummaryProgram
{
	@SerializedName("constant")
	CONSTANT("constant"),
	@SerializedName("standby")
	STANDBY("standby"),
	@SerializedName("boost")
	BOOST("boost"),
	@SerializedName("nightmode")
	NIGHTMODE("nightmode"),
	@SerializedName("overpressure")
	OVERPRESSURE("overpressure"),
	@SerializedName("party")
	PARTY("party"),
	@SerializedName("vacation")
	VACATION("vacation"),
	@SerializedName("maintenance")
	MAINTENANCE("maintenance");

	private String value;

	HeatingUnitHRVDataSummaryProgram(String value)
	{
		this.value = value;
	}


	/**
	 * Returns CONSTANT whenever searchEnum returns null. This enum does not override toString, so
	 * toString yields the constant name, e.g. "NIGHTMODE", not "nightmode".
	 */
	public static HeatingUnitHRVDataSummaryProgram fromString(String type)
	{
		HeatingUnitHRVDataSummaryProgram result = EnumUtils.searchEnum(HeatingUnitHRVDataSummaryProgram.class, type);
		if (result == null)
		{
			return CONSTANT;
		}

		return result;
	}

}

/*
 * Maps SDC status strings to constants, through Gson's SerializedName names when JSON is read and
 * through fromString otherwise.
 */
package cz.talsazo.myjablotron.model.deviceSdc;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

/**
 * Status of a device SDC; unknown values fall back to ACTIVE.
 */
public enum DeviceSdcStatus {
	@SerializedName("active")
	ACTIVE("active"),
	@SerializedName("near_expiration")
	NEAR_EXPIRATION("near_expiration"),
	@SerializedName("expired")
	EXPIRED("expired"),
	@SerializedName("inactive")
	INACTIVE("inactive");
	
	private String value;
	DeviceSdcStatus(String value) {
		this.value = value;
	}
	
	/**
	 * Delegates the lookup to EnumUtils.searchEnum and turns a null result into ACTIVE, so this
	 * method never returns null.
	 */
	public static DeviceSdcStatus fromString(String name) {
		DeviceSdcStatus status = EnumUtils.searchEnum(DeviceSdcStatus.class, name);
		return status != null ? status : ACTIVE;
	}
}

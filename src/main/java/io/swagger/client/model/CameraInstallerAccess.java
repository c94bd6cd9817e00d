/*
 * Describes an installer's access to a camera livestream: an end date, an on/off flag and a length
 * in hours. All three fields use types that allow null, so an absent JSON key stays
 * distinguishable from false or 0. The required marks in the annotations only document the schema:
 * the setters accept null, and equals, hashCode and toString all handle it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class CameraInstallerAccess {

	/**
	 * Stored as the raw string from JSON; nothing here parses or checks the date, so a malformed
	 * value passes through unchanged.
	 */
	@SerializedName("allowed-date-to")
	private String allowedDateTo = null;

	/**
	 * Three states: true, false, or null when the key was missing.
	 */
	@SerializedName("allowed")
	private Boolean allowed = null;

	/**
	 * An Integer rather than an int, so a missing value reads back as null instead of 0.
	 */
	@SerializedName("access-interval-in-hours")
	private Integer accessIntervalInHours = null;

	/**
	 * Datum v ISO 8601 do kdy ma monter povolen pristup k livestreamu
	 *
	 * @return allowedDateTo
	 **/
	@ApiModelProperty(value = "")
	public String getAllowedDateTo() {
		return allowedDateTo;
	}

	public void setAllowedDateTo(String allowedDateTo) {
		this.allowedDateTo = allowedDateTo;
	}

	/**
	 * Flag - ur\u010duje, zda m\u00e1 mont\u00e9r aktu\u00e1ln\u011b p\u0159\u00edstup k livestreamnu. Pokud je TRUE, po\u017eaduje se z\u00e1rove\u0148 parametr  alowed-date-to, kter\u00fd je jinak nepovinn\u00fd
	 *
	 * @return allowed
	 **/
	@ApiModelProperty(required = true, value = "Flag - ur\u010duje, zda m\u00e1 mont\u00e9r aktu\u00e1ln\u011b p\u0159\u00edstup k livestreamnu. Pokud je"
			+ " TRUE, po\u017eaduje se z\u00e1rove\u0148 parametr  alowed-date-to, kter\u00fd je jinak nepovinn\u00fd")
	public Boolean getAllowed() {
		return allowed;
	}

	public void setAllowed(Boolean allowed) {
		this.allowed = allowed;
	}

	/**
	 * Obdob\u00ed o kter\u00e9 se prodlou\u017e\u00ed/nastav\u00ed p\u0159\u00edstup mont\u00e1\u017en\u00edho technika k livestreamu. Ud\u00e1v\u00e1 se v hodin\u00e1ch. Pokud ode\u0161le v metod\u011b /ja100/cameraSettingsSet.json parametr camera-installer-access jako  true, p\u0159\u00edstup se nastav\u00ed na NOW() + access-interval-in-hours
	 *
	 * @return accessIntervalInHours
	 **/
	@ApiModelProperty(required = true, value = "Obdob\u00ed o kter\u00e9 se prodlou\u017e\u00ed/nastav\u00ed p\u0159\u00edstup mont\u00e1\u017en\u00edho technika"
			+ " k livestreamu. Ud\u00e1v\u00e1 se v hodin\u00e1ch. Pokud ode\u0161le v metod\u011b /ja100/cameraSettingsSet.json "
			+ "parametr camera-installer-access jako  true, p\u0159\u00edstup se nastav\u00ed na NOW() + access-interval-in-hours")
	public Integer getAccessIntervalInHours() {
		return accessIntervalInHours;
	}

	public void setAccessIntervalInHours(Integer accessIntervalInHours) {
		this.accessIntervalInHours = accessIntervalInHours;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CameraInstallerAccess cameraInstallerAccess = (CameraInstallerAccess) o;
		// Each wrapper compares by value through equals, so two separately boxed 24s still match.
		return (this.allowedDateTo == null ? cameraInstallerAccess.allowedDateTo == null
				: this.allowedDateTo.equals(cameraInstallerAccess.allowedDateTo))
				&& (this.allowed == null ? cameraInstallerAccess.allowed == null
						: this.allowed.equals(cameraInstallerAccess.allowed))
				&& (this.accessIntervalInHours == null ? cameraInstallerAccess.accessIntervalInHours == null
						: this.accessIntervalInHours.equals(cameraInstallerAccess.accessIntervalInHours));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Boolean hashes as 1231 for true and 1237 for false, and Integer as its own value. With
		// allowedDateTo null, allowed true and 24 hours: 17, then 527, then 31*527 + 1231 = 17568,
		// then 31*17568 + 24 = 544632.
		result = 31 * result + (this.allowedDateTo == null ? 0 : this.allowedDateTo.hashCode());
		result = 31 * result + (this.allowed == null ? 0 : this.allowed.hashCode());
		result = 31 * result + (this.accessIntervalInHours == null ? 0 : this.accessIntervalInHours.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class CameraInstallerAccess {\n");

		// Null fields print as null, and the date prints exactly as stored.
		sb.append("  allowedDateTo: ").append(allowedDateTo).append("\n");
		sb.append("  allowed: ").append(allowed).append("\n");
		sb.append("  accessIntervalInHours: ").append(accessIntervalInHours).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}

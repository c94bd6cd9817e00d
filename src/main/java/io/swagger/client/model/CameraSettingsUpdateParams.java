/*
 * A request body that updates a camera's settings: the device id to act on, plus an optional
 * Boolean that turns installer livestream access on or off. Both fields start null, and Gson
 * writes or reads them under the hyphenated keys. equals, hashCode and toString include both
 * fields, in declaration order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class CameraSettingsUpdateParams {

	/**
	 * The identifier of the device being changed; the class itself does not check it for null or
	 * emptiness.
	 */
	@SerializedName("object-device-id")
	private String objectDeviceId = null;

	/**
	 * A Boolean wrapper, not a primitive, so it has three states: true, false, or null when no
	 * change is requested.
	 */
	@SerializedName("camera-installer-access")
	private Boolean cameraInstallerAccess = null;

	/**
	 * Get objectDeviceId
	 *
	 * @return objectDeviceId
	 **/
	@ApiModelProperty(required = true, value = "")
	public String getObjectDeviceId() {
		return objectDeviceId;
	}

	public void setObjectDeviceId(String objectDeviceId) {
		this.objectDeviceId = objectDeviceId;
	}

	/**
	 * False okam\u017eit\u011b znemo\u017en\u00ed p\u0159\u00edstup mont\u00e1\u017en\u00edho technika k  livetreamu, true nastav\u00ed do\u010dasn\u00fd p\u0159\u00edstup o nastaven\u00e9 obdob\u00ed (nyn\u00ed konstanta 24 hodin - m\u016f\u017ee se zm\u011bnit)
	 *
	 * @return cameraInstallerAccess
	 **/
	@ApiModelProperty(value = "False okam\u017eit\u011b znemo\u017en\u00ed p\u0159\u00edstup mont\u00e1\u017en\u00edho technika k "
			+ " livetreamu, true nastav\u00ed do\u010dasn\u00fd p\u0159\u00edstup o nastaven\u00e9 obdob\u00ed (nyn\u00ed konstanta 24 hodin "
			+ "- m\u016f\u017ee se zm\u011bnit)")
	public Boolean getCameraInstallerAccess() {
		return cameraInstallerAccess;
	}

	public void setCameraInstallerAccess(Boolean cameraInstallerAccess) {
		this.cameraInstallerAccess = cameraInstallerAccess;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CameraSettingsUpdateParams cameraSettingsUpdateParams = (CameraSettingsUpdateParams) o;
		// The device ids must match by string content, and the access flags must both be null or
		// hold the same Boolean value.
		return (this.objectDeviceId == null ? cameraSettingsUpdateParams.objectDeviceId == null
				: this.objectDeviceId.equals(cameraSettingsUpdateParams.objectDeviceId))
				&& (this.cameraInstallerAccess == null ? cameraSettingsUpdateParams.cameraInstallerAccess == null
						: this.cameraInstallerAccess.equals(cameraSettingsUpdateParams.cameraInstallerAccess));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// With id null and access false: 17, then 31*17 + 0 = 527, then 31*527 + 1237
		// (Boolean.FALSE's hash) = 17574.
		result = 31 * result + (this.objectDeviceId == null ? 0 : this.objectDeviceId.hashCode());
		result = 31 * result + (this.cameraInstallerAccess == null ? 0 : this.cameraInstallerAccess.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class CameraSettingsUpdateParams {\n");

		// Prints both fields, with null shown as the word null.
		sb.append("  objectDeviceId: ").append(objectDeviceId).append("\n");
		sb.append("  cameraInstallerAccess: ").append(cameraInstallerAccess).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}

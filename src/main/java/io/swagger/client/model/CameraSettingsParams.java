/*
 * A request body holding a single device id string under the JSON key "object-device-id", with
 * equality, hashing and printing all based on that one field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class CameraSettingsParams {

	/**
	 * Starts null, and the setter accepts null, so the required mark is not enforced by this
	 * class.
	 */
	@SerializedName("object-device-id")
	private String objectDeviceId = null;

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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CameraSettingsParams cameraSettingsParams = (CameraSettingsParams) o;
		// Null matches only null; otherwise the ids compare by string content.
		return (this.objectDeviceId == null ? cameraSettingsParams.objectDeviceId == null
				: this.objectDeviceId.equals(cameraSettingsParams.objectDeviceId));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.objectDeviceId == null ? 0 : this.objectDeviceId.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class CameraSettingsParams {\n");

		sb.append("  objectDeviceId: ").append(objectDeviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}

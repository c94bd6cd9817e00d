/*
 * A response wrapper for a settings-set call: an integer code plus an optional nested data object.
 * It follows the same pattern as CameraSettingsResponse, but its data field uses a different
 * nested type, so instances of the two classes never compare equal because of the exact-class
 * check.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Defaultn\u00ed JSON objekt pro \u00fasp\u011bch")
public class CameraSettingsSetResponse {

	/**
	 * Primitive int, defaulting to 0 when the JSON lacks the key, so it can never be null despite
	 * being the required field.
	 */
	@SerializedName("http-code")
	private int httpCode = 0;

	@SerializedName("data")
	private CamerasettingssetresponseData data = null;

	/**
	 * Get httpCode
	 *
	 * @return httpCode
	 **/
	@ApiModelProperty(required = true, value = "")
	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	/**
	 * Get data
	 *
	 * @return data
	 **/
	@ApiModelProperty(value = "")
	public CamerasettingssetresponseData getData() {
		return data;
	}

	public void setData(CamerasettingssetresponseData data) {
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CameraSettingsSetResponse cameraSettingsSetResponse = (CameraSettingsSetResponse) o;
		// Two responses match when their codes are numerically equal and their data objects are
		// both null or equal by the data type's own equals.
		return (this.httpCode == 0 ? cameraSettingsSetResponse.httpCode == 0
				: this.httpCode == cameraSettingsSetResponse.httpCode)
				&& (this.data == null ? cameraSettingsSetResponse.data == null
						: this.data.equals(cameraSettingsSetResponse.data));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Zero contributes 0, and any other code contributes the hash of its decimal string, so
		// codes 200 and 201 give different hashes even with identical data.
		result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
		result = 31 * result + (this.data == null ? 0 : this.data.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class CameraSettingsSetResponse {\n");

		sb.append("  httpCode: ").append(httpCode).append("\n");
		sb.append("  data: ").append(data).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}

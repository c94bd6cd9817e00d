/*
 * A response wrapper pairing a numeric HTTP-style code with a nested data object, both filled from
 * JSON by Gson. equals, hashCode and toString cover both fields, and the nested data type supplies
 * its own comparison.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class CameraSettingsResponse {

	/**
	 * A primitive with initial value 0, so a response without "http-code" reads back as 0, not
	 * null.
	 */
	@SerializedName("http-code")
	private int httpCode = 0;

	@SerializedName("data")
	private CamerasettingsresponseData data = null;

	/**
	 * Get httpCode
	 *
	 * @return httpCode
	 **/
	@ApiModelProperty(value = "")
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
	public CamerasettingsresponseData getData() {
		return data;
	}

	public void setData(CamerasettingsresponseData data) {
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
		CameraSettingsResponse cameraSettingsResponse = (CameraSettingsResponse) o;
		// Both branches reduce to plain int equality, and 0 is not treated specially here.
		return (this.httpCode == 0 ? cameraSettingsResponse.httpCode == 0
				: this.httpCode == cameraSettingsResponse.httpCode)
				&& (this.data == null ? cameraSettingsResponse.data == null
						: this.data.equals(cameraSettingsResponse.data));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// The code is hashed through its decimal text unless it is 0. For code 200 with null data:
		// "200".hashCode() is 49586, so 31*17 + 49586 = 50113, and the null data step gives
		// 31*50113 = 1553503.
		result = 31 * result + (this.httpCode == 0 ? 0 : String.valueOf(this.httpCode).hashCode());
		result = 31 * result + (this.data == null ? 0 : this.data.hashCode());

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class CameraSettingsResponse {\n");

		sb.append("  httpCode: ").append(httpCode).append("\n");
		sb.append("  data: ").append(data).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}

/*
 * A model type with no fields: any two instances are equal, each hashes to 17, and toString shows
 * only the class header, so it holds no date itself.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "Datum v ISO 8601 do kdy ma monter povolen pristup k livestreamu")
public class CameraInstallerAccessDate {

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CameraInstallerAccessDate cameraInstallerAccessDate = (CameraInstallerAccessDate) o;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class CameraInstallerAccessDate {\n");

		sb.append("}\n");
		return sb.toString();
	}
}

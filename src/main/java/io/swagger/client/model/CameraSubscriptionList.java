/*
 * A typed ArrayList of CameraSubscriptionSetting entries that Gson can fill as a bare JSON array,
 * inheriting all list operations unchanged. equals adds an exact-class check in front of
 * ArrayList's element-by-element comparison, and toString wraps the list's own bracketed form in a
 * class block.
 */
package io.swagger.client.model;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;

@ApiModel(description = "")
public class CameraSubscriptionList extends ArrayList<CameraSubscriptionSetting> {

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CameraSubscriptionList cameraSubscriptionList = (CameraSubscriptionList) o;
		// After the class check, ArrayList's equals compares size and then each pair of elements
		// in order.
		return super.equals(cameraSubscriptionList);
	}

	@Override
	public int hashCode() {
		// Every list hashes to 17 whatever its contents, which still agrees with equals because
		// equal lists always share this value.
		int result = 17;

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class CameraSubscriptionList {\n");

		// super.toString() gives the bracketed, comma-separated element list, for example [] when
		// empty.
		sb.append("  ").append(super.toString()).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}

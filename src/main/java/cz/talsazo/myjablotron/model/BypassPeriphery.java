/*
 * Serializable model of a bypassable periphery: location, title, type, permission flags, message,
 * and a status parsed from text.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class BypassPeriphery implements Serializable {


	public enum BypassPeripheryStatus {
		active,
		inactive,
		disabled,
		unknown,
		loading;

		/**
		 * Matches constant names exactly and case-sensitively; null or other text, e.g. "Active",
		 * yields unknown.
		 */
		public static BypassPeripheryStatus getType(String type) {
			if (type == null) return unknown;

			if (type.equals(active.toString())) {
				return active;
			}
			if (type.equals(inactive.toString())) {
				return inactive;
			}
			if (type.equals(disabled.toString())) {
				return disabled;
			}
			if (type.equals(loading.toString())) {
				return loading;
			}
			return unknown;
		}
	}

	public int id;
	public int locationId;
	public String locationTitle;
	public String title;
	public String type;
	public BypassPeripheryStatus status;
	public boolean permissionDetail;
	public boolean permissionChangeStatus;
	public String message;

}

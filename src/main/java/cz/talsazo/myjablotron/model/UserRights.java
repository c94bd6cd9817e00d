/*
 * Describes one user's rights: whether the user can be removed or edited, the role and name, and
 * the AllowedRights list held in user_segments. The nested AccesRights converts rights strings
 * into constants.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class UserRights implements Serializable {

	public enum AccesRights {
		write("write"),
		read("read"),
		share("share"),
		custom("custom"),
		unknown("");

		private String stringValue;

		AccesRights(String toString) {
			stringValue = toString;
		}

		@Override
		public String toString() {
			return stringValue;
		}

		/**
		 * Exact, case-sensitive match on each constant's string; null and any unrecognised value,
		 * e.g. "Write", return unknown instead of null.
		 */
		public static AccesRights getRights(String rights) {

			if (rights == null) {
				return unknown;
			} else if (rights.equals(write.toString())) {
				return write;
			} else if (rights.equals(read.toString())) {
				return read;
			} else if (rights.equals(share.toString())) {
				return share;
			} else if (rights.equals(custom.toString())) {
				return custom;
			}
			return unknown;
		}
	}

	public boolean user_removeable;
	public boolean user_editable;
	public String user_role;
	public String user_name;
	public List<AllowedRights> user_segments;

}

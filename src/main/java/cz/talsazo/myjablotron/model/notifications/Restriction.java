package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;

/**
 * Serializable time restriction for a notification item: from and to strings plus a restriction
 * type. NotificationItem.isRestrictionSame compares these three fields.
 */
public class Restriction implements Serializable {
	public enum RestrictionType {
		none( "none" ),
		daytime( "daytime" );

		private String stringValue;

		RestrictionType(String aStringVal) {
			stringValue = aStringVal;
		}

		@Override
		public String toString() {
			return stringValue;
		}

		/**
		 * Null or unmatched input gives none, not an error. For example "Daytime" gives none
		 * because matching is case-sensitive.
		 */
		public static RestrictionType getType(String type) {
			if (type == null)
				return none;

			for (RestrictionType t : RestrictionType.values()) {
				if (type.equals(t.toString())) {
					return t;
				}
			}
			return none;
		}
	}

	public String from;
	public String to;
	public Restriction.RestrictionType restrictionType;
}

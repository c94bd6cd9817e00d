/*
 * Serializable model of a notification in its older form. One contact on a channel owns a list of
 * details. Each detail names an event type, the segment it concerns, and optional threshold data.
 * Each enum maps wire strings to constants. Its lookup returns unknown for null or unmatched
 * input, and toString gives the wire string back.
 */
package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationOld implements Serializable {
	/**
	 * Delivery channels with their wire strings in capitalised form, such as "Sms".
	 */
	public enum NotificationChannel {
		email("Email"),
		sms("Sms"),
		iPhonePushNotification("IPhonePushNotification"),
		androidPushNotification("AndroidPushNotification"),
		wp8PushNotification("WP8PushNotification"),
		unknown("");
		
		private String mValue;
		
		NotificationChannel(String aValue) {
			mValue = aValue;
		}
		
		@Override
		public String toString() {
			return mValue;
		}
		
		/**
		 * Checks each named channel in turn with case-sensitive equals, so "sms" in lower case
		 * gives unknown.
		 */
		public static NotificationChannel getChannel(String aChannel) {
			if (aChannel == null)
				return unknown;
			
			if (aChannel.equals(email.toString()))
				return email;
			if (aChannel.equals(sms.toString()))
				return sms;
			if (aChannel.equals(iPhonePushNotification.toString()))
				return iPhonePushNotification;
			if (aChannel.equals(androidPushNotification.toString()))
				return androidPushNotification;				
			if (aChannel.equals(wp8PushNotification.toString()))
				return wp8PushNotification;
			
			return unknown;
		}
	}

	/**
	 * Kinds of segment a notification can refer to, with lower-case wire strings.
	 */
	public enum NotificationSegmentType {
		section("section"),
		pgm("pgm"),
		thermometer( "thermometer"),
		electrometer( "electrometer"),
		global( "global"),
		unknown("");

		private String mValue;

		NotificationSegmentType(String aValue) {
			mValue = aValue;
		}

		@Override
		public String toString() {
			return mValue;
		}

		/**
		 * Same pattern as getChannel: exact matches against each constant, unknown otherwise.
		 */
		public static NotificationSegmentType getType(String aType) {
			if (aType == null)
				return unknown;

			if (aType.equals(section.toString()))
				return section;
			if (aType.equals(pgm.toString()))
				return pgm;
			if (aType.equals(thermometer.toString()))
				return thermometer;
			if (aType.equals(electrometer.toString()))
				return electrometer;
			if (aType.equals(global.toString()))
				return global;
			return unknown;
		}
	}

	/**
	 * Event types with their wire strings; some contain hyphens, such as
	 * "Trouble-CidNotReceivedForLongTime", and must match exactly.
	 */
	public enum NotificationType {
        alarm( "Alarm" ),
        armed( "Armed" ),
        disarmed( "Disarmed" ),
        pgOn( "PgOn" ),
        pgOff( "PgOff" ),
        temperature( "Temperature" ),
        picture( "Picture" ),
        pulsemeterDayCons( "PulsemeterDayConsumption" ),
        pulsemeterDayPrice( "PulsemeterDayPrice" ),
        pulsemeterHourCons( "PulsemeterHourConsumption" ),
        pulsemeterHourPrice( "PulsemeterHourPrice" ),
        pulsemeterMonthCon( "PulsemeterMonthConsumption" ),
        pulsemeterMonthPrice( "PulsemeterMonthPrice" ),
        trouble( "Trouble" ),
        unknown( "" ),
        gd02Warning( "Gd02Warning" ),
        outputStateChanged( "OutputStateChanged" ),
        inputStateChanged( "InputStateChanged" ),
        armedDisarmed( "ArmedDisarmed" ),
        troubleConnectionLost( "Trouble-CidNotReceivedForLongTime" ),
        userCreditChanged( "UserCreditChanged" ),
        warningInsufficientGsmCredit( "Warning-InsufficientGsmCredit" );

        private String mValue;

        NotificationType(String aValue) {
            mValue = aValue;
        }

        /**
         * Loops over values() comparing against toString, so any constant added above is found
         * without changing this method.
         */
        public static NotificationType getType(String aType) {
            if (aType == null)
                return unknown;

            for (NotificationType type : NotificationType.values()) {
                if (aType.equals(type.toString())) {
                    return type;
                }
            }

            return unknown;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    /**
     * Threshold data attached to a detail: thermometer high and low values, a notify-from and
     * notify-to pair of strings, and an electrometer value.
     */
    public static class NotificationData implements Serializable {
        public int thermoHighValue;
        public int thermoLowValue;
        public String thermoNotifyFrom;
        public String thermoNotifyTo;
        public int electrometerValue;

        /**
         * Every field is combined with &= so all are evaluated; the result is true only if each
         * one matches.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof NotificationData) {
                NotificationData second = (NotificationData) o;
                boolean valid = true;
                valid &= this.thermoHighValue == second.thermoHighValue;
                valid &= this.thermoLowValue == second.thermoLowValue;
                // Null-tolerant string checks: null equals only null, otherwise String.equals
                // decides.
                valid &= this.thermoNotifyFrom == null ?  second.thermoNotifyFrom == null : this.thermoNotifyFrom.equals(second.thermoNotifyFrom);
                valid &= this.thermoNotifyTo == null ?  second.thermoNotifyTo == null : this.thermoNotifyTo.equals(second.thermoNotifyTo);
                valid &= this.electrometerValue == second.electrometerValue;
                return valid;
            }

            // For any object that is not a NotificationData, the decision goes to Object.equals,
            // which compares identity.
            return super.equals(o);
        }
    }

    /**
     * One subscribed event: its type, the segment it applies to, and optional threshold data.
     */
    public static class NotificationDetail implements Serializable {
        public NotificationType type;
        public String segmentId;
        public NotificationSegmentType segmentType;
        public boolean temporary;
        /**
         * Boxed Integer, so it can be null as well as hold a count.
         */
        public Integer allowedControlCount;
        public NotificationData data;
    }

	/**
	 * Set only through the constructor, which every caller must use because there is no
	 * no-argument constructor.
	 */
	public boolean isNew;
	
	public String contact;
	public ArrayList<NotificationDetail> details;
	public NotificationChannel channel;
	public int serviceId;
	/**
	 * Starts at -1 until a value is assigned.
	 */
	public int customId = -1;

	public NotificationOld(boolean isNew) {
		this.isNew = isNew;
	}
}

/*
 * Holds one user's notification settings as public fields: a name and phone, phone and SMS flags
 * for outputs 0 and 1, report and SMS options, an MMS and e-mail block with notification levels,
 * and a matching Visible flag for each boolean option. The nested NotificationType converts
 * between its constants and their lowercase strings in both directions, and null in either
 * direction gives null.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SettingsUserGd02 implements Serializable{

	public int id;
	public String userName;
	public String userPhone;
	public boolean userOutput0Phone;
	public boolean userOutput0Sms;
	public boolean userOutput1Phone;
	public boolean userOutput1Sms;
	public boolean userServiceSmsSend;
	public boolean userAutoSmsSend;
	public boolean userRingOnReport;
	public boolean userInput0Report;
	public boolean userInput1Report;
	public boolean userPhoneAfterSend;

	// MMS
	public boolean userSendMmsOnReport;
	public String userEmail;
	public NotificationType userEmailNotificationType;
	public NotificationType userPhoneNotificationType;

	// visibilities
	public boolean userPhoneAfterSendVisible;
	public boolean userSendMmsOnReportVisible;
	public boolean userServiceSmsSendVisible;
	public boolean userAutoSmsSendVisible;
	public boolean userOutput0PhoneVisible;
	public boolean userOutput1PhoneVisible;
	public boolean userOutput0SmsVisible;
	public boolean userOutput1SmsVisible;
	public boolean userRingOnReportVisible;
	public boolean userInput0ReportVisible;
	public boolean userInput1ReportVisible;

	public enum NotificationType {
		off("off"),
		alarm("alarm"),
		extended("extended"),
		all("all");

		private String mValue;

		NotificationType(String value) {
			this.mValue = value;
		}

		@Override
		public String toString(){
			return mValue;
		}

		/**
		 * Compares against each constant's toString, so matching is exact and case-sensitive; for
		 * example "Alarm" gives null, the same result as a null argument.
		 */
		public static NotificationType getNotificationType(String value) {
			if (value == null) {
				return null;
			} else if (value.equals(off.toString())) {
				return off;
			} else if (value.equals(alarm.toString())) {
				return alarm;
			} else if (value.equals(extended.toString())) {
				return extended;
			} else if (value.equals(all.toString())) {
				return all;
			} else {
				return null;
			}
		}

		/**
		 * Inverse of getNotificationType: alarm gives "alarm", and null gives null instead of
		 * throwing.
		 */
		public static String getNotificationTypeString (NotificationType type) {
			if (type == null) {
				return null;
			}
			return type.toString();
		}
	}
}

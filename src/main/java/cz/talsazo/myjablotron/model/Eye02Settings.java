/*
 * Holds a device's report and usage settings as public fields, with the user and group lists kept
 * as raw JSON arrays rather than typed objects. Callers fill it field by field or through setUsers
 * and setGroups from stored JSON text, read group types through getGroupTypes, and replace the
 * user list with updateUsers, which rebuilds the array from User objects. serialize writes every
 * field except serviceId under settings_ keys, while serializeToApi writes the same keys minus the
 * six monthly counters. The nested Group and User classes convert single array entries to and from
 * JSON objects, and the two enums map wire strings to constants.
 */
package cz.talsazo.myjablotron.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eye02Settings {

    /**
     * Sent counters for the current and previous month; only serialize writes them, serializeToApi
     * leaves them out.
     */
    public String smsSendThisMonth;
    public String mmsSendThisMonth;
    public String dataSendThisMonth;
    
    public String smsSendPreviousMonth;
    public String mmsSendPreviousMonth;
    public String dataSendPreviousMonth;
    
    /**
     * Both arrays stay null until setUsers, setGroups or updateUsers assigns them; a null array
     * puts nothing into the serialize output, because JSONObject.put with a null value removes the
     * key.
     */
    public JSONArray users;
    public JSONArray groups;
    
    public String maxAlarmCount;
    public String reportDelay;
    public double emailAttachmentSize;
    public boolean sendPicture;
    
    public String smsLimit;
    public String mmsLimit;
    public double dataLimit;
    
    /**
     * Written by neither serialize method, so it never reaches the JSON output.
     */
    public int serviceId;
    
    /**
     * On malformed text the exception is only printed and users keeps whatever value it had
     * before.
     */
    public void setUsers(String data) {
    	try {
			users = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same behaviour as setUsers: a parse failure leaves groups unchanged.
     */
    public void setGroups(String data) {
    	try {
			groups = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The result always has one slot per groups entry, or none when groups is null; a parse
     * failure stops the loop and leaves the remaining slots null, so groups of three entries whose
     * second lacks group_type gives [alarm, null, null].
     */
    public GroupType[] getGroupTypes() {
        GroupType[] typesList;
        if (groups == null) {
            typesList = new GroupType[0];
        } else {
            typesList = new GroupType[groups.length()];
            try {
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject obj = groups.getJSONObject(i);
                    // Any string that is not alarm, extended or all becomes unknown rather than
                    // failing.
                    typesList[i] = GroupType.getType(obj.getString("group_type"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return typesList;
    }
    
    /**
     * JSONObject.put throws JSONException for a NaN or infinite double, so emailAttachmentSize or
     * dataLimit holding one makes the whole call fail.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("settings_sms_send_this_month", smsSendThisMonth);
        object.put("settings_mms_send_this_month", mmsSendThisMonth);
        object.put("settings_data_send_this_month", dataSendThisMonth);
        object.put("settings_sms_send_previous_month", smsSendPreviousMonth);
        object.put("settings_mms_send_previous_month", mmsSendPreviousMonth);
        object.put("settings_data_send_previous_month", dataSendPreviousMonth);
        object.put("settings_users", users);
        object.put("settings_groups", groups);
        object.put("settings_max_alarm_count", maxAlarmCount);
        object.put("settings_report_delay", reportDelay);
        object.put("settings_email_attachment_size", emailAttachmentSize);
        object.put("settings_send_picture", sendPicture);
        object.put("settings_sms_limit", smsLimit);
        object.put("settings_mms_limit", mmsLimit);
        object.put("settings_data_limit", dataLimit);
        return object;
    }

    /**
     * Writes the same keys and values as serialize except the six monthly send counters.
     */
    public JSONObject serializeToApi() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("settings_users", users);
        object.put("settings_groups", groups);
        object.put("settings_max_alarm_count", maxAlarmCount);
        object.put("settings_report_delay", reportDelay);
        object.put("settings_email_attachment_size", emailAttachmentSize);
        object.put("settings_send_picture", sendPicture);
        object.put("settings_sms_limit", smsLimit);
        object.put("settings_mms_limit", mmsLimit);
        object.put("settings_data_limit", dataLimit);
        return object;
    }
    
    /**
     * users is assigned only after every User serialized, so an exception midway leaves the old
     * array in place; an empty list yields an empty array, not null.
     */
    public void updateUsers(List<User> list) throws JSONException {
    	JSONArray array = new JSONArray();
    	for (User user : list) {
			array.put(user.serialize());
		}
    	users = array;
    }
    
	/**
	 * text is the wire value read and written under group_type; unknown carries the empty string,
	 * so serializing an unknown group writes "".
	 */
	public static enum GroupType {
        alarm("alarm"), 
        extended("extended"), 
        all("all"), 
        unknown("");
        
        private String text;
        
        private GroupType(String text) {
            this.text = text;
        }
        
        public String getText() {
            return text;
        }
        
        /**
         * Matching is exact and case-sensitive; null and empty both give unknown, as does any
         * other unmatched value.
         */
        public static GroupType getType(String text) {
        	if (TextUtils.isEmpty(text))
        		return GroupType.unknown;
        	else if (text.equals(GroupType.alarm.text))
        		return GroupType.alarm;
        	else if (text.equals(GroupType.extended.text))
        		return GroupType.extended;
        	else if (text.equals(GroupType.all.text))
        		return GroupType.all;
        	else
        		return GroupType.unknown;
        }
        
        /**
         * Returns a string resource id for display; unknown matches no case and returns 0.
         */
        public int toText() {
            int res = 0;
            switch (this) {
            case alarm:
                res = R.string.sets_device_eye02_reports_group_alarms;
                break;
            case extended:
                res = R.string.sets_device_eye02_reports_group_extended;
                break;
            case all:
                res = R.string.sets_device_eye02_reports_group_all;
                break;
            }
            return res;
        }
    }
	
    /**
     * One entry of the groups array: a ring, SMS, MMS and email flag for each of four event kinds
     * (alarm, status, error, others).
     */
    public static class Group {
        public GroupType type;
        public boolean alarmRing;
        public boolean alarmSms;
        public boolean alarmMms;
        public boolean alarmEmail;
        
        public boolean statusRing;
        public boolean statusSms;
        public boolean statusMms;
        public boolean statusEmail;
        
        public boolean errorRing;
        public boolean errorSms;
        public boolean errorMms;
        public boolean errorEmail;
        
        public boolean othersRing;
        public boolean othersSms;
        public boolean othersMms;
        public boolean othersEmail;
        
        
        /**
         * Every key is required; a missing or non-boolean value throws JSONException and no Group
         * is built.
         */
        public Group(JSONObject object) throws JSONException {
            type = GroupType.getType(object.getString("group_type"));
            
            alarmRing = object.getBoolean("group_alarm_ring");
            statusRing = object.getBoolean("group_status_ring");
            errorRing = object.getBoolean("group_error_ring");
            othersRing = object.getBoolean("group_others_ring");
            
            alarmSms = object.getBoolean("group_alarm_sms");
            statusSms = object.getBoolean("group_status_sms");
            errorSms = object.getBoolean("group_error_sms");
            othersSms = object.getBoolean("group_others_sms");
            
            alarmMms = object.getBoolean("group_alarm_mms");
            statusMms = object.getBoolean("group_status_mms");
            errorMms = object.getBoolean("group_error_mms");
            othersMms = object.getBoolean("group_others_mms");
            
            alarmEmail = object.getBoolean("group_alarm_email");
            statusEmail = object.getBoolean("group_status_email");
            errorEmail = object.getBoolean("group_error_email");
            othersEmail = object.getBoolean("group_others_email");
        }

		/**
		 * Writes the same sixteen flag keys the constructor reads, so a Group round-trips, except
		 * that an unrecognised type such as "night" reads as unknown and is written back as "".
		 */
		public JSONObject serialize() throws JSONException {
			JSONObject group = new JSONObject();
			group.put("group_type", type.getText());
			
			group.put("group_alarm_ring", alarmRing);
			group.put("group_alarm_sms", alarmSms);
			group.put("group_alarm_mms", alarmMms);
			group.put("group_alarm_email", alarmEmail);
			
			group.put("group_status_ring", statusRing);
			group.put("group_status_sms", statusSms);
			group.put("group_status_mms", statusMms);
			group.put("group_status_email", statusEmail);
			
			group.put("group_error_ring", errorRing);
			group.put("group_error_sms", errorSms);
			group.put("group_error_mms", errorMms);
			group.put("group_error_email", errorEmail);
			
			group.put("group_others_ring", othersRing);
			group.put("group_others_sms", othersSms);
			group.put("group_others_mms", othersMms);
			group.put("group_others_email", othersEmail);
			return group;
		}
    }
	
	/**
	 * One entry of the users array; the two notifyBy flags are derived on read and never
	 * serialized.
	 */
	public static class User implements Serializable {
    	public String name;
    	public String phone;
    	public boolean ringOnReport;
    	public boolean sendMmsOnReport;
    	public String phoneNotificationType;
    	
    	public String email;
    	public String emailNotificationType;
    	
    	public boolean notifyByPhone;
    	public boolean notifyByEmail;
    	
    	public User() {}
    	
    	/**
    	 * notifyByEmail and notifyByPhone are true only when the matching string is non-empty, so
    	 * a user_email of "" gives notifyByEmail false; all seven keys must be present or
    	 * JSONException is thrown.
    	 */
    	public User(JSONObject object) throws JSONException {
    		name = object.getString("user_name");
    		phone = object.getString("user_phone");
    		ringOnReport = object.getBoolean("user_ring_on_report");
    		sendMmsOnReport = object.getBoolean("user_send_mms_on_report");
    		phoneNotificationType = object.getString("user_phone_notification_type");
    		email = object.getString("user_email");
    		emailNotificationType = object.getString("user_email_notification_type");
    		notifyByEmail = !TextUtils.isEmpty(email);
    		notifyByPhone = !TextUtils.isEmpty(phone);
    	}
    	
    	/**
    	 * Null strings are written as JSONObject.NULL so the key stays in the object, since
    	 * putting a plain null would drop it; name is put directly without that substitution.
    	 */
    	public JSONObject serialize() throws JSONException {
    		JSONObject object = new JSONObject();
    		object.put("user_name", name);
    		object.put("user_phone", phone == null ? JSONObject.NULL : phone);
    		object.put("user_ring_on_report", ringOnReport);
    		object.put("user_send_mms_on_report", sendMmsOnReport);
    		object.put("user_phone_notification_type", phoneNotificationType == null ? JSONObject.NULL : phoneNotificationType);
    		object.put("user_email", email == null ?  JSONObject.NULL : email);
    		object.put("user_email_notification_type", emailNotificationType == null ? JSONObject.NULL : emailNotificationType);
    		return object;
    	}
    	
    	public static enum NotificationType {
    		off("off"), 
    		alarm("alarm"), 
    		extended("extended"), 
    		all("all");
    		
            private String value;
            
            private NotificationType(String value) {
                this.value = value;
            }
            
            /**
             * Compares against toString(), which for an enum is the constant name rather than the
             * value field; the two are identical for every constant here. Null or any unmatched
             * string gives off.
             */
            public static NotificationType getNotificationType(String value) {
                if (value == null) {
                	return off;
                } else if (value.equals(off.toString())) {
                    return off;
                } else if (value.equals(alarm.toString())) {
                    return alarm;
                } else if (value.equals(extended.toString())) {
                    return extended;
                } else if (value.equals(all.toString())) {
                    return all;
                } else {
                	return off;
                }
            }
    	}
    }
}

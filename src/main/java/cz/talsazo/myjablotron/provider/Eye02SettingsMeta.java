/*
 * Moves device settings between JSON, a content provider table and Eye02Settings. valuesFromObject
 * flattens incoming JSON into one row of ContentValues, storing the groups and users arrays as
 * JSON text and dropping users whose name is empty; insert adds the service_id column, while
 * update uses it only to select the row. make turns a cursor row back into an Eye02Settings,
 * re-parsing the two JSON texts, and getSetings queries by service id and builds from the first
 * row found.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.Eye02Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eye02SettingsMeta implements BaseColumns {
	
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.eye02_settings";
	public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/eye02_settings");
	
	// columns
	private static final String SMS_SEND_THIS_MONTH = "sms_send_this_month";
	private static final String MMS_SEND_THIS_MONTH = "mms_send_this_month";
	private static final String DATA_SEND_THIS_MONTH = "data_send_this_month";
	private static final String SMS_SEND_PREVIOUS_MONTH = "sms_send_previous_month";
	private static final String MMS_SEND_PREVIOUS_MONTH = "mms_send_previous_month";
	private static final String DATA_SEND_PREVIOUS_MONTH = "data_send_previous_month";
	private static final String SMS_LIMT = "sms_limit";
	private static final String MMS_LIMT = "mms_limit";
	private static final String DATA_LIMIT = "data_limit";
	private static final String MAX_ALARM_COUNT = "max_alarm_count";
	private static final String REPORT_DELAY = "report_delay";
	private static final String EMAIL_ATTACHMENT_SIZE = "email_attachment_size";
	private static final String SEND_PICTURE = "send_picture";
	private static final String USERS = "users";
	public static final String GROUPS = "groups";
	public static final String SERVICE_ID = "service_id";

	/**
	 * Every settings key must be present, or JSONException is thrown before anything reaches the
	 * resolver; the data counters are read as doubles here but read back as strings in make.
	 */
	private static ContentValues valuesFromObject(JSONObject jsonObject) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(SMS_SEND_THIS_MONTH, jsonObject.getString("settings_sms_send_this_month"));
		values.put(MMS_SEND_THIS_MONTH, jsonObject.getString("settings_mms_send_this_month"));
		values.put(DATA_SEND_THIS_MONTH, jsonObject.getDouble("settings_data_send_this_month"));
		values.put(SMS_SEND_PREVIOUS_MONTH, jsonObject.getString("settings_sms_send_previous_month"));
		values.put(MMS_SEND_PREVIOUS_MONTH, jsonObject.getString("settings_mms_send_previous_month"));
		values.put(DATA_SEND_PREVIOUS_MONTH, jsonObject.getDouble("settings_data_send_previous_month"));
		values.put(MAX_ALARM_COUNT, jsonObject.getString("settings_max_alarm_count"));
		values.put(REPORT_DELAY, jsonObject.getString("settings_report_delay"));
		values.put(GROUPS, jsonObject.getJSONArray("settings_groups").toString());
		values.put(EMAIL_ATTACHMENT_SIZE, jsonObject.getDouble("settings_email_attachment_size"));
		values.put(SEND_PICTURE, jsonObject.getBoolean("settings_send_picture"));
		values.put(SMS_LIMT, jsonObject.getString("settings_sms_limit"));
		values.put(MMS_LIMT, jsonObject.getString("settings_mms_limit"));
		values.put(DATA_LIMIT, jsonObject.getDouble("settings_data_limit"));
		
		// remove empty users
		JSONArray oldUsers = jsonObject.getJSONArray("settings_users");
		JSONArray newUsers = new JSONArray();
                
		int length = oldUsers.length();
		for (int i=0; i<length; i++) {
		    JSONObject user = oldUsers.getJSONObject(i);
		    // Only an exactly empty name is dropped; a name of spaces is kept.
		    if (!user.getString("user_name").equals("")) {
		        newUsers.put(user);
		    }
		}
		values.put(USERS, newUsers.toString());
		
		return values;
	}

	public static void insert(JSONObject jsonObject, int serviceId) throws JSONException {
		ContentValues values = valuesFromObject(jsonObject);
		// service_id is set only here, so later update and getSetings calls can find the row by
		// it.
		values.put(SERVICE_ID, serviceId);
		Application.getResolver().insert(CONTENT_URI, values);
	}
	
	/**
	 * The values carry no service_id, so the row keeps its id; when no row matches nothing is
	 * written, and the returned count is ignored.
	 */
	public static void update(JSONObject jsonObject, int serviceId) throws JSONException {
	    ContentValues values = valuesFromObject(jsonObject);
		Application.getResolver().update(CONTENT_URI, values, SERVICE_ID + "=?", new String[] {String.valueOf(serviceId)});
	}
	
	/**
	 * Columns are looked up by name; serviceId is not read, so the returned object's serviceId
	 * stays 0.
	 */
	public static Eye02Settings make(Cursor cursor) {
		Eye02Settings settings = new Eye02Settings();
		settings.dataLimit = cursor.getDouble(cursor.getColumnIndex(DATA_LIMIT));
		settings.dataSendPreviousMonth = cursor.getString(cursor.getColumnIndex(DATA_SEND_PREVIOUS_MONTH));
		settings.dataSendThisMonth = cursor.getString(cursor.getColumnIndex(DATA_SEND_THIS_MONTH));
		settings.emailAttachmentSize = cursor.getDouble(cursor.getColumnIndex(EMAIL_ATTACHMENT_SIZE));
		settings.maxAlarmCount = cursor.getString(cursor.getColumnIndex(MAX_ALARM_COUNT));
		settings.smsLimit = cursor.getString(cursor.getColumnIndex(SMS_LIMT));
		settings.mmsLimit = cursor.getString(cursor.getColumnIndex(MMS_LIMT));
		// The boolean put by valuesFromObject is stored as an integer, so any value above 0 reads
		// back as true.
		settings.sendPicture = cursor.getInt(cursor.getColumnIndex(SEND_PICTURE)) > 0;
		settings.reportDelay = cursor.getString(cursor.getColumnIndex(REPORT_DELAY));
		settings.smsSendPreviousMonth = cursor.getString(cursor.getColumnIndex(SMS_SEND_PREVIOUS_MONTH));
		settings.mmsSendPreviousMonth = cursor.getString(cursor.getColumnIndex(MMS_SEND_PREVIOUS_MONTH));
		settings.smsSendThisMonth = cursor.getString(cursor.getColumnIndex(SMS_SEND_THIS_MONTH));
		settings.mmsSendThisMonth = cursor.getString(cursor.getColumnIndex(MMS_SEND_THIS_MONTH));
		// Both texts are parsed again; malformed text leaves groups or users null, as in the
		// setters.
		settings.setGroups(cursor.getString(cursor.getColumnIndex(GROUPS)));
		settings.setUsers(cursor.getString(cursor.getColumnIndex(USERS)));
		return settings;
	}

	/**
	 * Returns null when no row matches the service id; when several match, only the first is used.
	 * The cursor is closed in finally even if make throws.
	 */
	public static Eye02Settings getSetings(int serviceId) {
		Eye02Settings settings = null;
		Cursor cursor = Application.getResolver().query(CONTENT_URI, null, SERVICE_ID + "=?", new String[] {String.valueOf(serviceId)}, null);
		try {
			if (cursor.moveToFirst()) {
				settings = Eye02SettingsMeta.make(cursor);
			}
		} finally {
			cursor.close();
		}
		return settings;
	}
}

/*
 * Maps user settings between JSON arrays, the table behind CONTENT_URI and SettingsUserGd02
 * objects. insert writes JSON users as rows, make reads one cursor row back into a model, and
 * makeUserJSONArray turns every row back into JSON. updateSetting and deleteSetting rewrite a
 * single row chosen by its _id. Each boolean setting has a companion Visible column that records
 * whether the incoming JSON held that key, so the JSON rebuilt later carries only the boolean keys
 * that were originally present.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.SettingsUserGd02;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper: every member is static and the resolver comes from Application, except in
 * makeUserJSONArray, which takes one as an argument.
 */
public class Gd02SettingsUsersMeta implements BaseColumns
{
    /**
     * Used by every query, insert, update and delete here, and by the loader, so all of them work
     * on the same table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/gd02settingsUsers");
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.talsazo.gd02settingsUsers";

    /**
     * Private copy with the same text as BaseColumns._ID; it is the column that selects rows in
     * updateSetting and deleteSetting and is read into settings.id by make.
     */
    private static final String _ID = "_id";
    private static final String USER_PHONE = "userPhone";
    private static final String USER_OUTPUT_0_PHONE = "userOutput0Phone";
    private static final String USER_OUTPUT_1_PHONE = "userOutput1Phone";
    private static final String USER_INPUT_0_REPORT = "userInput0Report";
    private static final String USER_INPUT_1_REPORT = "userInput1Report";
    private static final String USER_OUTPUT_0_SMS = "userOutput0Sms";
    private static final String USER_OUTPUT_1_SMS = "userOutput1Sms";
    private static final String USER_PHONE_AFTER_SEND = "userPhoneAfterSend";
    private static final String USER_AUTO_SMS_SEND = "userAutoSmsSend";
    private static final String USER_SERVICE_SMS_SEND = "userServiceSmsSend";
    private static final String USER_NAME = "userName";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_PHONE_NOTIFICATION_TYPE = "userPhoneNotificationType";
    private static final String USER_EMAIL_NOTIFICATION_TYPE = "userEmailNotificationType";
    private static final String USER_RING_ON_REPORT = "userRingOnReport";
    private static final String USER_SEND_MMS_ON_REPORT = "userSendMmsOnReport";

    /**
     * Visible columns are written only by insert, and only with true when the matching JSON key
     * exists; updateSetting and deleteSetting never touch them.
     */
    private static final String USER_OUTPUT_0_PHONE_VISIBLE = "userOutput0PhoneVisible";
    private static final String USER_OUTPUT_1_PHONE_VISIBLE = "userOutput1PhoneVisible";
    private static final String USER_INPUT_0_REPORT_VISIBLE = "userInput0ReportVisible";
    private static final String USER_INPUT_1_REPORT_VISIBLE = "userInput1ReportVisible";
    private static final String USER_OUTPUT_0_SMS_VISIBLE = "userOutput0SmsVisible";
    private static final String USER_OUTPUT_1_SMS_VISIBLE = "userOutput1SmsVisible";
    private static final String USER_PHONE_AFTER_SEND_VISIBLE = "userPhoneAfterSendVisible";
    private static final String USER_AUTO_SMS_SEND_VISIBLE = "userAutoSmsSendVisible";
    private static final String USER_SERVICE_SMS_SEND_VISIBLE = "userServiceSmsSendVisible";
    private static final String USER_RING_ON_REPORT_VISIBLE = "userRingOnReportVisible";
    private static final String USER_SEND_MMS_ON_REPORT_VISIBLE = "userSendMmsOnReportVisible";

    /**
     * Throws JSONException if an element is not an object, or if a present key holds a value that
     * getBoolean or getString cannot convert; in that case nothing is inserted, because the bulk
     * insert runs only after the whole array is parsed.
     */
    public static void insert(JSONArray data) throws JSONException
    {
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        // j caches the length so the array size is read once; an empty array leaves values empty
        // and skips the insert below.
        for(int i = 0, j = data.length(); i < j; i++) {
            ContentValues value = new ContentValues();
            JSONObject user = data.getJSONObject(i);

            // String fields store null when the key is absent, which makeUserJSONArray later uses
            // to decide whether to emit them.
            value.put(USER_PHONE, user.has("user_phone") ? user.getString("user_phone") : null);

            // Present key stores its value and sets the Visible flag; an absent key stores false
            // and writes no Visible value, leaving that column to the table's default. Example:
            // {"user_output_0_phone": true} stores true with visible true, while a missing
            // "user_output_1_phone" stores false with no visible entry.
            if(user.has("user_output_0_phone")) {
                value.put(USER_OUTPUT_0_PHONE, user.getBoolean("user_output_0_phone"));
                value.put(USER_OUTPUT_0_PHONE_VISIBLE, true);
            } else {
                value.put(USER_OUTPUT_0_PHONE, false);
            }

            if(user.has("user_output_1_phone")) {
                value.put(USER_OUTPUT_1_PHONE, user.getBoolean("user_output_1_phone"));
                value.put(USER_OUTPUT_1_PHONE_VISIBLE, true);
            } else {
                value.put(USER_OUTPUT_1_PHONE, false);
            }

            if(user.has("user_input_0_report")) {
                value.put(USER_INPUT_0_REPORT, user.getBoolean("user_input_0_report"));
                value.put(USER_INPUT_0_REPORT_VISIBLE, true);
            } else {
                value.put(USER_INPUT_0_REPORT, false);
            }

            if(user.has("user_input_1_report")) {
                value.put(USER_INPUT_1_REPORT, user.getBoolean("user_input_1_report"));
                value.put(USER_INPUT_1_REPORT_VISIBLE, true);
            } else {
                value.put(USER_INPUT_1_REPORT, false);
            }

            if(user.has("user_output_0_sms")) {
                value.put(USER_OUTPUT_0_SMS, user.getBoolean("user_output_0_sms"));
                value.put(USER_OUTPUT_0_SMS_VISIBLE, true);
            } else {
                value.put(USER_OUTPUT_0_SMS, false);
            }

            if(user.has("user_output_1_sms")) {
                value.put(USER_OUTPUT_1_SMS, user.getBoolean("user_output_1_sms"));
                value.put(USER_OUTPUT_1_SMS_VISIBLE, true);
            } else {
                value.put(USER_OUTPUT_1_SMS, false);
            }

            if(user.has("user_phone_after_send")) {
                value.put(USER_PHONE_AFTER_SEND, user.getBoolean("user_phone_after_send"));
                value.put(USER_PHONE_AFTER_SEND_VISIBLE, true);
            } else {
                value.put(USER_PHONE_AFTER_SEND, false);
            }

            if(user.has("user_auto_sms_send")) {
                value.put(USER_AUTO_SMS_SEND, user.getBoolean("user_auto_sms_send"));
                value.put(USER_AUTO_SMS_SEND_VISIBLE, true);
            } else {
                value.put(USER_AUTO_SMS_SEND, false);
            }

            if(user.has("user_service_sms_send")) {
                value.put(USER_SERVICE_SMS_SEND, user.getBoolean("user_service_sms_send"));
                value.put(USER_SERVICE_SMS_SEND_VISIBLE, true);
            } else {
                value.put(USER_SERVICE_SMS_SEND, false);
            }

            value.put(USER_NAME, user.has("user_name") ? user.getString("user_name") : null);
            value.put(USER_EMAIL, user.has("user_email") ? user.getString("user_email") : null);
            value.put(USER_PHONE_NOTIFICATION_TYPE, user.has("user_phone_notification_type") ? user.getString("user_phone_notification_type") : null);
            value.put(USER_EMAIL_NOTIFICATION_TYPE, user.has("user_email_notification_type") ? user.getString("user_email_notification_type") : null);

            if(user.has("user_ring_on_report")) {
                value.put(USER_RING_ON_REPORT, user.getBoolean("user_ring_on_report"));
                value.put(USER_RING_ON_REPORT_VISIBLE, true);
            } else {
                value.put(USER_RING_ON_REPORT, false);
            }

            if(user.has("user_send_mms_on_report")) {
                value.put(USER_SEND_MMS_ON_REPORT, user.getBoolean("user_send_mms_on_report"));
                value.put(USER_SEND_MMS_ON_REPORT_VISIBLE, true);
            } else {
                value.put(USER_SEND_MMS_ON_REPORT, false);
            }

            // One ContentValues per JSON element, in array order.
            values.add(value);
        }

        // bulkInsert is skipped for an empty list, so an empty array causes no provider call.
        if(values.size() > 0) {
            Application.getResolver().bulkInsert(CONTENT_URI, values.toArray(new ContentValues[values.size()]));
        }
    }

    /**
     * Writes the model's editable fields back over the row whose _id equals setting.id; a null
     * setting does nothing.
     */
    public static void updateSetting(SettingsUserGd02 setting)
    {
        if(setting == null) {
            return;
        }
        
        ContentValues values = new ContentValues();

        values.put(USER_PHONE, setting.userPhone);
        values.put(USER_EMAIL, setting.userEmail);
        values.put(USER_OUTPUT_0_PHONE, setting.userOutput0Phone);
        values.put(USER_OUTPUT_1_PHONE, setting.userOutput1Phone);
        values.put(USER_OUTPUT_0_SMS, setting.userOutput0Sms);
        values.put(USER_OUTPUT_1_SMS, setting.userOutput1Sms);
        values.put(USER_INPUT_0_REPORT, setting.userInput0Report);
        values.put(USER_INPUT_1_REPORT, setting.userInput1Report);
        values.put(USER_PHONE_AFTER_SEND, setting.userPhoneAfterSend);
        values.put(USER_SERVICE_SMS_SEND, setting.userServiceSmsSend);
        values.put(USER_AUTO_SMS_SEND, setting.userAutoSmsSend);
        values.put(USER_NAME, setting.userName);
        // Notification types are stored as strings and converted back in make through
        // getNotificationType.
        values.put(USER_PHONE_NOTIFICATION_TYPE, SettingsUserGd02.NotificationType.getNotificationTypeString(setting.userPhoneNotificationType));
        values.put(USER_EMAIL_NOTIFICATION_TYPE, SettingsUserGd02.NotificationType.getNotificationTypeString(setting.userEmailNotificationType));
        values.put(USER_RING_ON_REPORT, setting.userRingOnReport);
        values.put(USER_SEND_MMS_ON_REPORT, setting.userSendMmsOnReport);

        // The selection is built by concatenating the int id, so it matches at most the rows with
        // that exact _id; Visible columns keep their stored values.
        Application.getResolver().update(CONTENT_URI, values, _ID + "=" + setting.id, null);
    }

    /**
     * Clears the row instead of removing it: flags become false, the phone becomes an empty
     * string, email and notification types become null, and the user name is kept. The row stays
     * in the table and still counts in getCount.
     */
    public static void deleteSetting(SettingsUserGd02 setting)
    {
        if(setting == null) {
            return;
        }

        ContentValues values = new ContentValues();

        // Phone gets an empty string, not null, so makeUserJSONArray still emits "user_phone" for
        // a cleared user.
        values.put(USER_PHONE, "");
        // The String casts choose the put(String, String) overload, because a bare null would be
        // ambiguous among ContentValues.put overloads.
        values.put(USER_EMAIL, (String) null);
        values.put(USER_OUTPUT_0_PHONE, false);
        values.put(USER_OUTPUT_1_PHONE, false);
        values.put(USER_OUTPUT_0_SMS, false);
        values.put(USER_OUTPUT_1_SMS, false);
        values.put(USER_INPUT_0_REPORT, false);
        values.put(USER_INPUT_1_REPORT, false);
        values.put(USER_PHONE_AFTER_SEND, false);
        values.put(USER_SERVICE_SMS_SEND, false);
        values.put(USER_AUTO_SMS_SEND, false);
        values.put(USER_NAME, setting.userName);
        values.put(USER_PHONE_NOTIFICATION_TYPE, (String) null);
        values.put(USER_EMAIL_NOTIFICATION_TYPE, (String) null);
        values.put(USER_RING_ON_REPORT, false);
        values.put(USER_SEND_MMS_ON_REPORT, false);

        Application.getResolver().update(CONTENT_URI, values, _ID + "=" + setting.id, null);
    }

    /**
     * Reads the row the cursor currently points at; the caller must position it first, and the
     * cursor must include every column named here.
     */
    public static SettingsUserGd02 make(Cursor cursor)
    {
        SettingsUserGd02 settings = new SettingsUserGd02();
        settings.id = cursor.getInt(cursor.getColumnIndex(_ID));
        settings.userPhone = cursor.getString(cursor.getColumnIndex(USER_PHONE));
        // Booleans come back as integers, so any value above zero counts as true and zero counts
        // as false.
        settings.userOutput0Phone = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_0_PHONE)) > 0;
        settings.userOutput1Phone = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_1_PHONE)) > 0;
        settings.userInput0Report = cursor.getInt(cursor.getColumnIndex(USER_INPUT_0_REPORT)) > 0;
        settings.userInput1Report = cursor.getInt(cursor.getColumnIndex(USER_INPUT_1_REPORT)) > 0;
        settings.userOutput0Sms = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_0_SMS)) > 0;
        settings.userOutput1Sms = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_1_SMS)) > 0;
        settings.userPhoneAfterSend = cursor.getInt(cursor.getColumnIndex(USER_PHONE_AFTER_SEND)) > 0;
        settings.userAutoSmsSend = cursor.getInt(cursor.getColumnIndex(USER_AUTO_SMS_SEND)) > 0;
        settings.userServiceSmsSend = cursor.getInt(cursor.getColumnIndex(USER_SERVICE_SMS_SEND)) > 0;
        settings.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
        settings.userEmail = cursor.getString(cursor.getColumnIndex(USER_EMAIL));
        settings.userPhoneNotificationType = SettingsUserGd02.NotificationType.getNotificationType(cursor.getString(cursor.getColumnIndex(USER_PHONE_NOTIFICATION_TYPE)));
        settings.userEmailNotificationType = SettingsUserGd02.NotificationType.getNotificationType(cursor.getString(cursor.getColumnIndex(USER_EMAIL_NOTIFICATION_TYPE)));
        settings.userRingOnReport = cursor.getInt(cursor.getColumnIndex(USER_RING_ON_REPORT)) > 0;
        settings.userSendMmsOnReport = cursor.getInt(cursor.getColumnIndex(USER_SEND_MMS_ON_REPORT)) > 0;

        // Visible flags are read the same way; a column never written by insert reads as whatever
        // the table stored by default.
        settings.userOutput0PhoneVisible = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_0_PHONE_VISIBLE)) > 0;
        settings.userOutput1PhoneVisible = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_1_PHONE_VISIBLE)) > 0;
        settings.userInput0ReportVisible = cursor.getInt(cursor.getColumnIndex(USER_INPUT_0_REPORT_VISIBLE)) > 0;
        settings.userInput1ReportVisible = cursor.getInt(cursor.getColumnIndex(USER_INPUT_1_REPORT_VISIBLE)) > 0;
        settings.userOutput0SmsVisible = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_0_SMS_VISIBLE)) > 0;
        settings.userOutput1SmsVisible = cursor.getInt(cursor.getColumnIndex(USER_OUTPUT_1_SMS_VISIBLE)) > 0;
        settings.userPhoneAfterSendVisible = cursor.getInt(cursor.getColumnIndex(USER_PHONE_AFTER_SEND_VISIBLE)) > 0;
        settings.userAutoSmsSendVisible = cursor.getInt(cursor.getColumnIndex(USER_AUTO_SMS_SEND_VISIBLE)) > 0;
        settings.userServiceSmsSendVisible = cursor.getInt(cursor.getColumnIndex(USER_SERVICE_SMS_SEND_VISIBLE)) > 0;
        settings.userRingOnReportVisible = cursor.getInt(cursor.getColumnIndex(USER_RING_ON_REPORT_VISIBLE)) > 0;
        settings.userSendMmsOnReportVisible = cursor.getInt(cursor.getColumnIndex(USER_SEND_MMS_ON_REPORT_VISIBLE)) > 0;

        return settings;
    }

    /**
     * Rebuilds the JSON array that insert accepts, one object per row. It returns null when the
     * query yields no cursor or when building JSON fails.
     */
    public static JSONArray makeUserJSONArray(ContentResolver resolver)
    {
        Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null);
        if(cursor == null) {
            return null;
        }

        JSONArray result = new JSONArray();

        try {
            // The loop bound comes from getCount(), which runs its own count(*) query through
            // Application's resolver and is called again before each pass; the row cursor is moved
            // by position instead of by moveToNext.
            for(int i = 0; i < getCount(); i++) {
                cursor.moveToPosition(i);
                SettingsUserGd02 user = make(cursor);
                JSONObject jsonObject = new JSONObject();

                // "user_phone" is always emitted, even when its value is null or empty.
                jsonObject.put("user_phone", user.userPhone);
                // Boolean keys are emitted only when their Visible flag is set, which reproduces
                // the keys insert received. Example: a row inserted from {"user_output_0_phone":
                // true} emits user_output_0_phone but not user_output_1_phone.
                if(user.userOutput0PhoneVisible) {
                    jsonObject.put("user_output_0_phone", user.userOutput0Phone);
                }
                if(user.userOutput1PhoneVisible) {
                    jsonObject.put("user_output_1_phone", user.userOutput1Phone);
                }
                if(user.userInput0ReportVisible) {
                    jsonObject.put("user_input_0_report", user.userInput0Report);
                }
                if(user.userInput1ReportVisible) {
                    jsonObject.put("user_input_1_report", user.userInput1Report);
                }
                if(user.userOutput0SmsVisible) {
                    jsonObject.put("user_output_0_sms", user.userOutput0Sms);
                }
                if(user.userOutput1SmsVisible) {
                    jsonObject.put("user_output_1_sms", user.userOutput1Sms);
                }
                if(user.userPhoneAfterSendVisible) {
                    jsonObject.put("user_phone_after_send", user.userPhoneAfterSend);
                }
                if(user.userAutoSmsSendVisible) {
                    jsonObject.put("user_auto_sms_send", user.userAutoSmsSend);
                }
                if(user.userServiceSmsSendVisible) {
                    jsonObject.put("user_service_sms_send", user.userServiceSmsSend);
                }
                // String and notification keys are emitted only when non-null, matching insert,
                // which stores null for absent keys.
                if(user.userName != null) {
                    jsonObject.put("user_name", user.userName);
                }
                if(user.userEmail != null) {
                    jsonObject.put("user_email", user.userEmail);
                }
                if(user.userPhoneNotificationType != null) {
                    jsonObject.put("user_phone_notification_type", SettingsUserGd02.NotificationType.getNotificationTypeString(user.userPhoneNotificationType));
                }
                if(user.userEmailNotificationType != null) {
                    jsonObject.put("user_email_notification_type", SettingsUserGd02.NotificationType.getNotificationTypeString(user.userEmailNotificationType));
                }
                if(user.userRingOnReportVisible) {
                    jsonObject.put("user_ring_on_report", user.userRingOnReport);
                }
                if(user.userSendMmsOnReportVisible) {
                    jsonObject.put("user_send_mms_on_report", user.userSendMmsOnReport);
                }

                result.put(jsonObject);
            }
        } catch(JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Loader over the whole table with default projection and order; the caller's loader manager
     * runs the query.
     */
    public static CursorLoader getLoader(Context context)
    {
        return new CursorLoader(context, CONTENT_URI, null, null, null, null);
    }

    /**
     * Removes every row; there is no selection.
     */
    public static void deleteAll()
    {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * Runs a count(*) aggregate query rather than loading rows and returns the first column of the
     * single result row.
     */
    public static int getCount()
    {
        String[] projection = {"count(*) AS count"};

        Cursor cursor = Application.getResolver().query(CONTENT_URI, projection, null, null, null);

        try {
            //noinspection ConstantConditions
            if(!cursor.moveToFirst()) {
                return 0;
            }

            return cursor.getInt(0);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }
}

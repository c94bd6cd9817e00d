/*
 * Maps GD04 user settings between the server's JSON, the provider table at CONTENT_URI and
 * SettingsUserGd04 objects. insert turns a JSON array into rows keyed by user_id. make reads one
 * cursor row back into an object, and makeUserJSONArray runs every stored row through make to
 * rebuild JSON with the same keys insert reads. A setting that is absent is carried the same way
 * on each path: a JSON null becomes a left-out boolean column or a limit of -1, and both are
 * omitted again when JSON is rebuilt. updateSetting and deleteSetting rewrite one row, selected by
 * its id.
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
import cz.talsazo.myjablotron.model.SettingsUserGd04;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gd04SettingsUsersMeta implements BaseColumns {

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.settingsGd04Users";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/settingsGd04Users");

    /**
     * Column names of the table; the JSON keys that insert and makeUserJSONArray use are written
     * out literally at each use.
     */
    private static final String USER_PHONE = "userPhone";
    private static final String USER_NAME = "userName";
    private static final String OUTPUT_0_CALL = "output0Call";
    private static final String OUTPUT_0_SMS = "output0Sms";
    private static final String OUTPUT_0_LIMIT = "output0Limit";
    private static final String OUTPUT_1_CALL = "output1Call";
    private static final String OUTPUT_1_SMS = "output1Sms";
    private static final String OUTPUT_1_LIMIT = "output1Limit";
    private static final String INPUT_0_OFF = "input0Off";
    private static final String INPUT_0_ON = "input0On";
    private static final String INPUT_1_OFF = "input1Off";
    private static final String INPUT_1_ON = "input1On";
    private static final String INPUT_2_OFF = "input2Off";
    private static final String INPUT_2_ON = "input2On";
    private static final String INPUT_3_OFF = "input3Off";
    private static final String INPUT_3_ON = "input3On";
    /**
     * Holds the server's user_id, so updates and clears select rows by the same number the server
     * sends.
     */
    private static final String _ID = "_id";

    /**
     * Builds one row per array element and hands all of them to a single bulkInsert. user_id,
     * phone_number and user_name are required: if any is missing, JSONException is thrown before
     * anything is written, because rows are only sent after the loop finishes.
     */
    public static void insert(JSONArray array) throws JSONException {

        ArrayList<ContentValues> valuesArrayList = new ArrayList<>();
        int size = array.length();

        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            JSONObject object = array.getJSONObject(i);
            values.put(_ID, object.getInt("user_id"));
            values.put(USER_PHONE, object.getString("phone_number"));
            values.put(USER_NAME, object.getString("user_name"));

            // isNull is true for both a missing key and a JSON null; either way the column is left
            // out of the row, so make keeps the field null and makeUserJSONArray skips it.
            if (!object.isNull("output_0_call")) {
                values.put(OUTPUT_0_CALL, object.getBoolean("output_0_call"));
            }

            if (!object.isNull("output_0_sms")) {
                values.put(OUTPUT_0_SMS, object.getBoolean("output_0_sms"));
            }

            // Limits are never left out: a null or missing limit is stored as -1, the marker that
            // makeUserJSONArray treats as not set. For example, {"output_0_limit": null} stores -1
            // and {"output_0_limit": 3} stores 3.
            values.put(OUTPUT_0_LIMIT, object.isNull("output_0_limit") ? -1 : object.getInt("output_0_limit"));

            if (!object.isNull("output_1_call")) {
                values.put(OUTPUT_1_CALL, object.getBoolean("output_1_call"));
            }

            if (!object.isNull("output_1_sms")) {
                values.put(OUTPUT_1_SMS, object.getBoolean("output_1_sms"));
            }

            values.put(OUTPUT_1_LIMIT, object.isNull("output_1_limit") ? -1 : object.getInt("output_1_limit"));

            if (!object.isNull("input_0_on")) {
                values.put(INPUT_0_ON, object.getBoolean("input_0_on"));
            }

            if (!object.isNull("input_0_off")) {
                values.put(INPUT_0_OFF, object.getBoolean("input_0_off"));
            }

            if (!object.isNull("input_1_on")) {
                values.put(INPUT_1_ON, object.getBoolean("input_1_on"));
            }

            if (!object.isNull("input_1_off")) {
                values.put(INPUT_1_OFF, object.getBoolean("input_1_off"));
            }

            if (!object.isNull("input_2_on")) {
                values.put(INPUT_2_ON, object.getBoolean("input_2_on"));
            }

            if (!object.isNull("input_2_off")) {
                values.put(INPUT_2_OFF, object.getBoolean("input_2_off"));
            }

            if (!object.isNull("input_3_on")) {
                values.put(INPUT_3_ON, object.getBoolean("input_3_on"));
            }

            if (!object.isNull("input_3_off")) {
                values.put(INPUT_3_OFF, object.getBoolean("input_3_off"));
            }

            valuesArrayList.add(values);
        }

        // An empty input array makes no provider call at all.
        if (valuesArrayList.size() > 0) {
            Application.getResolver().bulkInsert(CONTENT_URI, valuesArrayList.toArray(new ContentValues[valuesArrayList.size()]));
        }
    }

    /**
     * Overwrites every column of the row whose _id equals the object's id. A null boolean field is
     * written as null, so a setting that the device lacks stays absent. A null argument does
     * nothing.
     */
    public static void updateSetting(SettingsUserGd04 userGd04) {
        if (userGd04 == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(USER_PHONE, userGd04.userPhone);
        values.put(USER_NAME, userGd04.userName);
        values.put(OUTPUT_0_CALL, userGd04.output0Call);
        values.put(OUTPUT_0_SMS, userGd04.output0Sms);
        values.put(OUTPUT_0_LIMIT, userGd04.output0Limit);
        values.put(OUTPUT_1_CALL, userGd04.output1Call);
        values.put(OUTPUT_1_SMS, userGd04.output1Sms);
        values.put(OUTPUT_1_LIMIT, userGd04.output1Limit);
        values.put(INPUT_0_OFF, userGd04.input0Off);
        values.put(INPUT_0_ON, userGd04.input0On);
        values.put(INPUT_1_OFF, userGd04.input1Off);
        values.put(INPUT_1_ON, userGd04.input1On);
        values.put(INPUT_2_OFF, userGd04.input2Off);
        values.put(INPUT_2_ON, userGd04.input2On);
        values.put(INPUT_3_OFF, userGd04.input3Off);
        values.put(INPUT_3_ON, userGd04.input3On);

        Application.getResolver().update(CONTENT_URI, values, _ID + "=" + userGd04.id, null);
    }

    /**
     * Clears a user slot instead of removing the row. Phone and name become null, and each setting
     * is reset while keeping whether it exists: a null boolean stays null and a set one becomes
     * false. A limit of -1 stays -1 and any other limit becomes 0, so 5 becomes 0. Keeping the
     * nulls and -1 lets makeUserJSONArray keep omitting settings the device does not have.
     */
    public static void deleteSetting(SettingsUserGd04 userGd04) {
        if (userGd04 == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(USER_PHONE, (String) null);
        values.put(USER_NAME, (String) null);
        values.put(OUTPUT_0_CALL, userGd04.output0Call == null ? null : false);
        values.put(OUTPUT_0_SMS, userGd04.output0Sms == null ? null : false);
        values.put(OUTPUT_0_LIMIT, (userGd04.output0Limit == -1 ? -1 : 0));
        values.put(OUTPUT_1_CALL, userGd04.output1Call == null ? null : false);
        values.put(OUTPUT_1_SMS, userGd04.output1Sms == null ? null : false);
        values.put(OUTPUT_1_LIMIT, (userGd04.output1Limit == -1 ? -1 : 0));
        values.put(INPUT_0_OFF, userGd04.input0Off == null ? null : false);
        values.put(INPUT_0_ON, userGd04.input0On == null ? null : false);
        values.put(INPUT_1_OFF, userGd04.input1Off == null ? null : false);
        values.put(INPUT_1_ON, userGd04.input1On == null ? null : false);
        values.put(INPUT_2_OFF, userGd04.input2Off == null ? null : false);
        values.put(INPUT_2_ON, userGd04.input2On == null ? null : false);
        values.put(INPUT_3_OFF, userGd04.input3Off == null ? null : false);
        values.put(INPUT_3_ON, userGd04.input3On == null ? null : false);

        Application.getResolver().update(CONTENT_URI, values, _ID + "=" + userGd04.id, null);
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first.
     * Each boolean column is checked with getString first, because getInt alone cannot tell a
     * stored null from 0. A nonzero value gives true, 0 gives false, and null leaves the field
     * unset.
     */
    public static SettingsUserGd04 make(Cursor cursor) {
        SettingsUserGd04 userGd04 = new SettingsUserGd04();
        userGd04.id = cursor.getInt(cursor.getColumnIndex(_ID));
        userGd04.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
        userGd04.userPhone = cursor.getString(cursor.getColumnIndex(USER_PHONE));
        
        if (cursor.getString(cursor.getColumnIndex(OUTPUT_0_CALL)) != null) {
            userGd04.output0Call = cursor.getInt(cursor.getColumnIndex(OUTPUT_0_CALL)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(OUTPUT_0_SMS)) != null) {
            userGd04.output0Sms = cursor.getInt(cursor.getColumnIndex(OUTPUT_0_SMS)) > 0;
        }
        // Limits are read without a null check; -1 is the stored marker for an absent limit.
        userGd04.output0Limit = cursor.getInt(cursor.getColumnIndex(OUTPUT_0_LIMIT));
        
        if (cursor.getString(cursor.getColumnIndex(OUTPUT_1_CALL)) != null) {
            userGd04.output1Call = cursor.getInt(cursor.getColumnIndex(OUTPUT_1_CALL)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(OUTPUT_1_SMS)) != null) {
            userGd04.output1Sms = cursor.getInt(cursor.getColumnIndex(OUTPUT_1_SMS)) > 0;
        }
        userGd04.output1Limit = cursor.getInt(cursor.getColumnIndex(OUTPUT_1_LIMIT));
        
        if (cursor.getString(cursor.getColumnIndex(INPUT_0_ON)) != null) {
            userGd04.input0On = cursor.getInt(cursor.getColumnIndex(INPUT_0_ON)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(INPUT_0_OFF)) != null) {
            userGd04.input0Off = cursor.getInt(cursor.getColumnIndex(INPUT_0_OFF)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(INPUT_1_ON)) != null) {
            userGd04.input1On = cursor.getInt(cursor.getColumnIndex(INPUT_1_ON)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(INPUT_1_OFF)) != null) {
            userGd04.input1Off = cursor.getInt(cursor.getColumnIndex(INPUT_1_OFF)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(INPUT_2_ON)) != null) {
            userGd04.input2On = cursor.getInt(cursor.getColumnIndex(INPUT_2_ON)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(INPUT_2_OFF)) != null) {
            userGd04.input2Off = cursor.getInt(cursor.getColumnIndex(INPUT_2_OFF)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(INPUT_3_ON)) != null) {
            userGd04.input3On = cursor.getInt(cursor.getColumnIndex(INPUT_3_ON)) > 0;
        }
        if (cursor.getString(cursor.getColumnIndex(INPUT_3_OFF)) != null) {
            userGd04.input3Off = cursor.getInt(cursor.getColumnIndex(INPUT_3_OFF)) > 0;
        }

        return userGd04;
    }

    /**
     * Serializes all stored users into the array form that insert accepts, which allows a round
     * trip. Returns null when the query yields no cursor or a JSONException occurs. Any cursor
     * that was obtained is closed in the finally block.
     */
    public static JSONArray makeUserJSONArray(ContentResolver resolver) {
        Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null);

        if (cursor == null) {
            return null;
        }

        JSONArray array = new JSONArray();

        try {
            // The loop bound comes from getCount, which runs its own count(*) query, and each row
            // is reached by absolute position.
            for (int i = 0; i < getCount(); i++) {
                cursor.moveToPosition(i);

                SettingsUserGd04 user = Gd04SettingsUsersMeta.make(cursor);

                JSONObject object = new JSONObject();
                // Phone and name are always present, with an empty string in place of null. The
                // optional settings below are written only when they are not null and not -1.
                object.put("phone_number", user.userPhone == null ? "" : user.userPhone);
                object.put("user_name", user.userName == null ? "" : user.userName);
                object.put("user_id", user.id);

                if (user.output0Call != null) {
                    object.put("output_0_call", user.output0Call);
                }
                if (user.output0Sms != null) {
                    object.put("output_0_sms", user.output0Sms);
                }
                if (user.output0Limit != -1) {
                    object.put("output_0_limit", user.output0Limit);
                }
                if (user.output1Call != null) {
                    object.put("output_1_call", user.output1Call);
                }
                if (user.output1Sms != null) {
                    object.put("output_1_sms", user.output1Sms);
                }
                if (user.output1Limit != -1) {
                    object.put("output_1_limit", user.output1Limit);
                }
                if (user.input0On != null) {
                    object.put("input_0_on", user.input0On);
                }
                if (user.input0Off != null) {
                    object.put("input_0_off", user.input0Off);
                }
                if (user.input1On != null) {
                    object.put("input_1_on", user.input1On);
                }
                if (user.input1Off != null) {
                    object.put("input_1_off", user.input1Off);
                }
                if (user.input2On != null) {
                    object.put("input_2_on", user.input2On);
                }
                if (user.input2Off != null) {
                    object.put("input_2_off", user.input2Off);
                }
                if (user.input3On != null) {
                    object.put("input_3_on", user.input3On);
                }
                if (user.input3Off != null) {
                    object.put("input_3_off", user.input3Off);
                }

                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }

        return array;
    }

    /**
     * Loads every row, with no selection and no sort order.
     */
    public static CursorLoader getLoader(Context context) {
        return new CursorLoader(context, CONTENT_URI, null, null, null, null);
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * Asks the provider for a single count(*) column and reads it from the first row; a cursor
     * without rows gives 0.
     */
    public static int getCount() {
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);

        try {
            if (!cursor.moveToFirst()) {
                return 0;
            } else {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

/*
 * Stores and queries keyboards per device in the provider table at CONTENT_URI. insert replaces a
 * device's keyboards: it deletes that device's rows, then bulk-inserts one row per JSON element,
 * so only the latest list remains. make turns a cursor row back into a Keyboard. The loaders and
 * getCount filter by deviceId, and one loader also matches names with a LIKE pattern.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Keyboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardMeta {
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.keyboards";

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/keyboards");

    public static String DEVICE_ID = "deviceId";
    public static String KEYBOARD_GROUP_ID = "keyboardGroupId";
    public static String KEYBOARD_NAME = "keyboardName";

    public static Keyboard make(Cursor cursor) {
        Keyboard keyboard = new Keyboard();
        keyboard.name = cursor.getString(cursor.getColumnIndex(KEYBOARD_NAME));
        keyboard.groupId = cursor.getInt(cursor.getColumnIndex(KEYBOARD_GROUP_ID));
        keyboard.deviceId = cursor.getInt(cursor.getColumnIndex(DEVICE_ID));
        return keyboard;
    }

    /**
     * The delete runs before parsing, so a JSONException on any element leaves the device with no
     * keyboards stored. An empty array still clears the device.
     */
    public static void insert(JSONArray keyboards, int deviceId) throws JSONException {
        deleteAll(deviceId);
        ContentValues[] contentValues = new ContentValues[keyboards.length()];

        int size = keyboards.length();

        for (int i = 0; i < size; i++) {
            JSONObject object = keyboards.getJSONObject(i);
            contentValues[i] = new ContentValues();
            contentValues[i].put(KEYBOARD_GROUP_ID, object.getInt("keyboard_group"));
            contentValues[i].put(KEYBOARD_NAME, object.getString("keyboard_name"));
            contentValues[i].put(DEVICE_ID, deviceId);
        }

        Application.getResolver().bulkInsert(CONTENT_URI, contentValues);
    }

    public static CursorLoader getLoader(Context context, int deviceId, String searchString) {
        // The search text is passed through Utils.getASCIIString and wrapped in % on both sides,
        // so it matches anywhere in the name; "hall" becomes "%hall%". Both values are bound as
        // selection arguments.
        String ascii = Utils.getASCIIString(searchString);
        return new CursorLoader(context, CONTENT_URI, null, DEVICE_ID + "=? AND " + KEYBOARD_NAME + " LIKE ?", new String[]{String.valueOf(deviceId), "%" + ascii + "%"}, null);
    }

    /**
     * Counts only the rows of the given device, with the same count(*) pattern used elsewhere in
     * these classes.
     */
    public static int getCount(int deviceId) {
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{"count(*) AS count"}, DEVICE_ID + "=" + deviceId, null, null);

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

    private static void deleteAll(int deviceId) {
        Application.getResolver().delete(CONTENT_URI, DEVICE_ID + "=?", new String[]{String.valueOf(deviceId)});
    }

    /**
     * Removes the rows of every device, unlike the private overload that removes one device's
     * rows.
     */
    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    public static CursorLoader getLoader(Context context, int deviceId) {
        return new CursorLoader(context, CONTENT_URI, null, DEVICE_ID + "=" + deviceId, null, null);
    }
}

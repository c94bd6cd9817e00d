/*
 * Keeps electrometer settings in a provider table, one row per pair of service and segment. insert
 * and update both build their column values through contentValuesFromJson from the electrometer_
 * JSON fields, and make turns a row back into a SettingsElectrometer, parsing the stored list of
 * available units with makeElectrometerUnits. Lookups, loaders and getCount select by service id,
 * written into the selection as an int, and by segment id, passed as a bound argument.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.SettingsElectrometer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsElectrometerMeta implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/settings_electrometer");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.settings_electrometer";
    private static final String SERVICE_ID = "serviceId";
    private static final String SEGMENT_ID = "segmentId";
    private static final String PULSE_COUNT = "pulseCount";
    private static final String UNIT = "unit";
    private static final String AVAILABLE_UNITS = "availableUnits";
    private static final String CURRENCY = "currency";
    private static final String LOW_PRICE = "lowPrice";
    private static final String LOW_DEFAULT = "lowDefault";
    private static final String HIGH_PRICE = "highPrice";
    private static final String HIGH_DEFAULT = "highDefault";


    /**
     * Returns the first row that matches both ids, or null when none matches.
     */
    public static SettingsElectrometer getElectrometer(int serviceId, String segmentId) {
        Log.e("Settings", "SettingsElectrometer getElectrometer");
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, SERVICE_ID + "=" + serviceId + " AND " + SEGMENT_ID + "=?", new String[]{segmentId}, null);
        try {
            if (cursor.moveToFirst()) {
                return make(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rewrites every column of the matching row from the JSON, segment id included, which is taken
     * from electrometer_id; a different id in the JSON therefore moves the row to that segment.
     */
    public static void update(JSONObject o, int serviceId, String segmentId) throws JSONException {
        Log.e("Settings", "SettingsElectrometer update");
        ContentValues values = contentValuesFromJson(o, serviceId);
        Application.getResolver().update(CONTENT_URI, values, SERVICE_ID + "=" + serviceId + " AND " + SEGMENT_ID + "=?", new String[]{segmentId});
    }

    /**
     * All rows are built before the single bulkInsert, so a JSONException from any element leaves
     * the table untouched; an empty array sends an empty bulk insert.
     */
    public static void insert(JSONArray array, int serviceId) throws JSONException {
        Log.e("Settings", "SettingsElectrometer insert");
        ContentValues[] values = new ContentValues[array.length()];
        for (int i = 0, l = array.length(); i < l; i++) {
            values[i] = contentValuesFromJson(array.getJSONObject(i), serviceId);
        }
        Application.getResolver().bulkInsert(CONTENT_URI, values);
    }

    /**
     * The low default and low price may be JSON null, in which case they are stored as -1; the
     * high values and the string fields are required, and a missing one throws JSONException.
     * Available units is stored as the raw JSON array text, which makeElectrometerUnits parses
     * later.
     */
    private static ContentValues contentValuesFromJson(JSONObject o, int serviceId) throws JSONException {
        Log.e("Settings", "SettingsElectrometer contentValuesFromJson");
        ContentValues values = new ContentValues();
        values.put(SERVICE_ID, serviceId);
        values.put(SEGMENT_ID, o.getString("electrometer_id"));
        // The pulse count is stored as text here but read back with getInt in make.
        values.put(PULSE_COUNT, o.getString("electrometer_pulse_count"));
        values.put(AVAILABLE_UNITS, o.getString("electrometer_available_units"));
        values.put(UNIT, o.getString("electrometer_unit"));
        values.put(LOW_DEFAULT, o.isNull("electrometer_low_default") ? -1 : o.getDouble("electrometer_low_default"));
        values.put(HIGH_DEFAULT, o.getDouble("electrometer_high_default"));
        values.put(LOW_PRICE, o.isNull("electrometer_low_price") ? -1 : o.getDouble("electrometer_low_price"));
        values.put(HIGH_PRICE, o.getDouble("electrometer_high_price"));
        values.put(CURRENCY, o.getString("electrometer_currency"));
        return values;
    }


    /**
     * Reads every column by name, so the cursor must carry the full row, and the count-only cursor
     * of getCount cannot be passed here. A low value stored as -1 comes back as -1.0.
     */
    public static SettingsElectrometer make(Cursor cursor) {

        Log.e("Settings", "SettingsElectrometer make");
        SettingsElectrometer electrometer = new SettingsElectrometer();
        electrometer.serviceId = cursor.getInt(cursor.getColumnIndex(SERVICE_ID));
        electrometer.segmentId = cursor.getString(cursor.getColumnIndex(SEGMENT_ID));
        electrometer.pulseCount = cursor.getInt(cursor.getColumnIndex(PULSE_COUNT));
        electrometer.unit = cursor.getString(cursor.getColumnIndex(UNIT));
        electrometer.availableUnits = makeElectrometerUnits(cursor);
        electrometer.currency = cursor.getString(cursor.getColumnIndex(CURRENCY));
        electrometer.lowPrice = cursor.getDouble(cursor.getColumnIndex(LOW_PRICE));
        electrometer.lowDefault = cursor.getDouble(cursor.getColumnIndex(LOW_DEFAULT));
        electrometer.highPrice = cursor.getDouble(cursor.getColumnIndex(HIGH_PRICE));
        electrometer.highDefault = cursor.getDouble(cursor.getColumnIndex(HIGH_DEFAULT));
        return electrometer;
    }


    /**
     * Parses the stored JSON array text into strings; for example, ["a","b"] gives a list of two
     * entries and "[]" gives an empty list. Malformed text prints the stack trace and gives null,
     * not an empty list.
     */
    public static ArrayList<String> makeElectrometerUnits(Cursor cursor) {
        String unitsJson = cursor.getString(cursor.getColumnIndex(AVAILABLE_UNITS));
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(unitsJson);
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getString(i));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Counts the rows of one service through a count(*) projection, and returns 0 when no row
     * comes back.
     */
    public static int getCount(int serviceId) {
        Log.d("Settings", "SettingsElectrometer getCount");
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{"count(*) AS count"}, SERVICE_ID + "=" + serviceId, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }


    public static CursorLoader getLoader(Context context, int serviceId, String segmentId) {
        Log.e("Settings", "SettingsElectrometer getLoader");
        return new CursorLoader(context, CONTENT_URI, null, SERVICE_ID + "=" + serviceId + " AND " + SEGMENT_ID + "=?", new String[]{segmentId}, null);
    }


    public static void deleteAll() {
        Log.e("Settings", "SettingsElectrometer deleteAll");
        Application.getResolver().delete(CONTENT_URI, null, null);
    }


}

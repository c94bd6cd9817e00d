/*
 * Keeps per-thermometer settings (hysteresis, minimum and maximum) in a provider table and
 * converts them between server JSON, rows and SettingsThermometer objects. insert bulk-loads rows
 * from a server array, and updateSettingsThermometer writes an edited object back by id.
 * makeSettingsThermometer reads a row, and makeJsonFromSettingsThermometerObject produces the
 * array form that insert reads.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.SettingsThermometer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsThermometerMeta implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/thermometer");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.thermometer";

    private static final String ID = "id";
    private static final String SERVICE_ID = "serviceId";
    private static final String HYSTERESIS = "hysteresis";
    private static final String MIN_VALUE = "minValue";
    private static final String MAX_VALUE = "maxValue";

    /**
     * A null or empty array returns at once. An element missing any of the four keys is logged and
     * skipped while the rest are still inserted. For example, with three elements where the second
     * lacks thermometer_min_value, two rows are inserted.
     */
    public static void insert(JSONArray array, int serviceId) {
        if (array == null || array.length() == 0) {
            return;
        }
        int length = array.length();
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ContentValues values = new ContentValues();
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                values.put(SettingsThermometerMeta.ID, jsonObject.getString("thermometer_id"));
                values.put(SettingsThermometerMeta.SERVICE_ID, serviceId);
                values.put(SettingsThermometerMeta.HYSTERESIS, jsonObject.getDouble("thermometer_hysteresis"));
                values.put(SettingsThermometerMeta.MAX_VALUE, jsonObject.getDouble("thermometer_max_value"));
                values.put(SettingsThermometerMeta.MIN_VALUE, jsonObject.getDouble("thermometer_min_value"));
                contentValuesList.add(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (contentValuesList.size() > 0) {
            Application.getResolver().bulkInsert(CONTENT_URI,
                    contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
        }
    }

    /**
     * Matches by id only, so the service id is neither written nor used to narrow the update.
     */
    public static void updateSettingsThermometer(SettingsThermometer thermometer) {
        ContentValues values = new ContentValues();
        values.put(ID, thermometer.id);
        values.put(HYSTERESIS, thermometer.hysteresis);
        values.put(MAX_VALUE, thermometer.maxValue);
        values.put(MIN_VALUE, thermometer.minValue);
        Application.getResolver().update(CONTENT_URI, values, ID + "=?", new String[]{String.valueOf(thermometer.id)});
    }

    /**
     * Reads id and the three values from the current row; serviceId is not copied into the model.
     */
    public static SettingsThermometer makeSettingsThermometer(Cursor cursor) {
        SettingsThermometer item = new SettingsThermometer();
        item.id = cursor.getString(cursor.getColumnIndex(ID));
        item.hysteresis = cursor.getFloat(cursor.getColumnIndex(HYSTERESIS));
        item.minValue = cursor.getFloat(cursor.getColumnIndex(MIN_VALUE));
        item.maxValue = cursor.getFloat(cursor.getColumnIndex(MAX_VALUE));
        return item;
    }

    /**
     * Wraps one object in a one-element array, using the same keys that insert reads. A null
     * input, or a JSONException while building, returns null.
     */
    public static JSONArray makeJsonFromSettingsThermometerObject(SettingsThermometer settingsItem) {
        if(settingsItem == null ) return null;

        JSONArray settingsArray = new JSONArray();
        JSONObject settingsObject = new JSONObject();
        try {
            settingsObject.put("thermometer_id", settingsItem.id);
            // Routing the float through its decimal string means 0.1f becomes 0.1, whereas direct
            // widening (as happens for the min and max values) would give 0.10000000149011612.
            settingsObject.put("thermometer_hysteresis", Double.parseDouble(String.valueOf(settingsItem.hysteresis)));
            settingsObject.put("thermometer_max_value", settingsItem.maxValue);
            settingsObject.put("thermometer_min_value", settingsItem.minValue);
            settingsArray.put(settingsObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return settingsArray;
    }

    /**
     * Loads every row, with no service filter.
     */
    public static CursorLoader getLoader(Context context) {
        return new CursorLoader(context, CONTENT_URI, null, null, null, null);
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * The count(*) projection returns one row whose first column is the total, and 0 is returned
     * if there is no row.
     */
    public static int getCount() {

        String columnSelection = "count(*) AS count";
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{columnSelection}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}

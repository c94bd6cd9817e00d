/*
 * Keeps per-thermostat settings (hysteresis, economic and comfortable temperatures) in a provider
 * table and converts them between server JSON, rows and SettingsThermostat objects. insert
 * bulk-loads rows from a server array, and updateSettingsThermostat writes an edited object back
 * by id. makeSettingsThermostat reads a row, and makeJsonFromSettingsThermostatObject builds the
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
import cz.talsazo.myjablotron.model.SettingsThermostat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsThermostatMeta implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/thermostat");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.thermostat";

    private static final String ID = "id";
    private static final String SERVICE_ID = "serviceId";
    private static final String HYSTERESIS = "hysteresis";
    private static final String ECONOMIC_VALUE = "economicValue";
    private static final String COMFORTABLE_VALUE = "comfortableValue";

    /**
     * A null or empty array returns at once, and an element missing a key is logged and skipped
     * without stopping the others. The id is read from thermostat_id, while the three values come
     * from keys prefixed thermometer_. makeJsonFromSettingsThermostatObject writes the same keys,
     * so the two stay in step.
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
                values.put(SettingsThermostatMeta.ID, jsonObject.getString("thermostat_id"));
                values.put(SettingsThermostatMeta.SERVICE_ID, serviceId);
                values.put(SettingsThermostatMeta.HYSTERESIS, jsonObject.getDouble("thermometer_hysteresis"));
                values.put(SettingsThermostatMeta.ECONOMIC_VALUE, jsonObject.getDouble("thermometer_economic_value"));
                values.put(SettingsThermostatMeta.COMFORTABLE_VALUE, jsonObject.getDouble("thermometer_comfortable_value"));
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
     * Matches the row by id alone and rewrites all three values together with the id; serviceId is
     * left as it is.
     */
    public static void updateSettingsThermostat(SettingsThermostat thermostat) {
        ContentValues values = new ContentValues();
        values.put(ID, thermostat.id);
        values.put(HYSTERESIS, thermostat.hysteresis);
        values.put(ECONOMIC_VALUE, thermostat.economicValue);
        values.put(COMFORTABLE_VALUE, thermostat.comfortableValue);
        Application.getResolver().update(CONTENT_URI, values, ID + "=?", new String[]{String.valueOf(thermostat.id)});
    }

    /**
     * Reads the current row's id and three values; serviceId is not copied into the model.
     */
    public static SettingsThermostat makeSettingsThermostat(Cursor cursor) {
        SettingsThermostat item = new SettingsThermostat();
        item.id = cursor.getString(cursor.getColumnIndex(ID));
        item.hysteresis = cursor.getFloat(cursor.getColumnIndex(HYSTERESIS));
        item.economicValue = cursor.getFloat(cursor.getColumnIndex(ECONOMIC_VALUE));
        item.comfortableValue = cursor.getFloat(cursor.getColumnIndex(COMFORTABLE_VALUE));
        return item;
    }

    /**
     * Produces a one-element array with the same keys insert reads. A null input, or a
     * JSONException while building, returns null.
     */
    public static JSONArray makeJsonFromSettingsThermostatObject(SettingsThermostat settingsItem) {
        if(settingsItem == null ) return null;

        JSONArray settingsArray = new JSONArray();
        JSONObject settingsObject = new JSONObject();
        try {
            settingsObject.put("thermostat_id", settingsItem.id);
            // Parsing the float's decimal string gives, for example, 0.5f as 0.5 and 0.1f as 0.1
            // rather than the widened 0.10000000149011612; the economic and comfortable values are
            // widened directly.
            settingsObject.put("thermometer_hysteresis", Double.parseDouble(String.valueOf(settingsItem.hysteresis)));
            settingsObject.put("thermometer_economic_value", settingsItem.economicValue);
            settingsObject.put("thermometer_comfortable_value", settingsItem.comfortableValue);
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
     * The count(*) projection yields one row whose first column is the total, and 0 is returned if
     * there is no row.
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

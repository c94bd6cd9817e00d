/*
 * Keeps counter settings per service in a provider table. insert copies units and initial state
 * from a JSON object, each update method changes one column for a service, and make reads a row
 * back into a SettingsCounter.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.EnergyConsumptionUnit;
import cz.talsazo.myjablotron.model.SettingsCounter;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsCounterMeta implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/settingsCounter");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.settings_counter";

    private static final String SERVICE_ID = "serviceId";
    private static final String COUNTER_UNITS = "units";
    private static final String COUNTER_INITIAL_STATE = "initialState";


    /**
     * Reads only initial state and units; the service id column is not copied into the result.
     */
    public static SettingsCounter make(Cursor cursor) {

        SettingsCounter settingsCounter = new SettingsCounter();
        settingsCounter.initialState = cursor.getInt(cursor.getColumnIndex(COUNTER_INITIAL_STATE));
        settingsCounter.units = EnergyConsumptionUnit.getUnitFromString(cursor.getString(cursor.getColumnIndex(COUNTER_UNITS)));
        return settingsCounter;
    }

    /**
     * A missing counter_units key makes getString throw before the insert, so the exception is
     * printed and no row is written; a JSON null initial state is stored as -1.
     */
    public static void insert(JSONObject j, int serviceId) {
        ContentValues sComValues = new ContentValues();
        try {
            sComValues.put(SERVICE_ID, serviceId);
            sComValues.put(COUNTER_UNITS, j.getString("counter_units"));
            sComValues.put(COUNTER_INITIAL_STATE,
                    j.isNull("counter_initial_state") ? -1 : j.getInt("counter_initial_state"));
            Application.getResolver().insert(CONTENT_URI, sComValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes only the initial state of each row with this service id; the int is concatenated
     * into the selection.
     */
    public static void updateState(int initialState, int serviceId) {
        ContentValues values = new ContentValues();
        values.put(COUNTER_INITIAL_STATE, initialState);
        Application.getResolver().update(CONTENT_URI, values, SERVICE_ID + "=" + serviceId, null);
    }

    public static void updateUnits(String units, int serviceId) {
        ContentValues values = new ContentValues();
        values.put(COUNTER_UNITS, units);
        Application.getResolver().update(CONTENT_URI, values, SERVICE_ID + "=" + serviceId, null);
    }


    /**
     * Loads all rows of one service, with the int id written into the selection.
     */
    public static CursorLoader getLoader(Context context, int serviceId) {
        return new CursorLoader(context, CONTENT_URI, null, SERVICE_ID + "=" + serviceId, null, null);
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }


    /**
     * Counts rows across all services through a count(*) projection, and returns 0 when the result
     * has no row.
     */
    public static int getCount() {
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{"count(*) AS count"}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

}

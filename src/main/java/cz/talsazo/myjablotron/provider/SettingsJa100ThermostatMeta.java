/*
 * Converts thermostat settings between server JSON, rows behind a content-provider URI and
 * SettingsJa100Thermostat model objects. insert and update both build their rows through
 * contentValuesFromJson, which copies only the keys present in the JSON, so an update leaves
 * columns for absent keys untouched. getThermostat queries one row by service id and thermostat
 * index and turns it into a model with make. getLoader, getCount and deleteAll work on the same
 * URI. The private column constants are shared by the write path and the read path, so renaming
 * one affects both.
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
import cz.talsazo.myjablotron.model.SettingsJa100Thermostat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsJa100ThermostatMeta implements BaseColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/settings_thermostat");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.thermostat";

	/**
	 * Column names in the provider table. TEMPERATURE_LIMITS_EDITABLE is also used as the JSON key
	 * it is read from; every other JSON key is written as a snake_case literal in
	 * contentValuesFromJson.
	 */
	private static final String SERVICE_ID = "serviceId";
	private static final String OBJECT_ID = "objectId";
    private static final String THERMOSTAT_INDEX = "thermostatIndex";
    private static final String THERMOSTAT_NAME = "thermostatName";
    private static final String TEMPERATURE_LIMITS_EDITABLE = "temperature_limits_editable";
    private static final String CALIBRATION_OFFSET = "calibrationOffset";
	private static final String HYSTERESIS = "hysteresis";
	private static final String ECONOMIC_VALUE = "economicValue";
	private static final String COMFORTABLE_VALUE = "comfortableValue";
	private static final String TEMP_MIN = "tempMin";
	private static final String TEMP_MAX = "tempMax";
	private static final String WARNINGS_TEMP_BELOW = "tempBelow";
	private static final String WARNINGS_TEMP_ABOVE = "tempAbove";
	private static final String TEMP_TURNED_OFF = "tempTurnedOff";
	private static final String SECTION_REACTION = "sectionReaction";
    private static final String TAMPER = "tamper";

    /**
     * Returns the first row matching both the service id and the thermostat index, converted by
     * make, or null when no row matches. The service id is concatenated into the selection, while
     * the index is passed as a bound argument. The finally block closes the cursor on both return
     * paths.
     */
    public static SettingsJa100Thermostat getThermostat(int serviceId, String thermostatIndex) {
        Cursor cursor = Application
                .getResolver()
                .query(SettingsJa100ThermostatMeta.CONTENT_URI, null, "serviceId=" + serviceId + " AND thermostatIndex=?", new String[]{thermostatIndex}, null);
        try {
            if (cursor.moveToFirst()) {
                return SettingsJa100ThermostatMeta.make(cursor);
            }
        } finally {
            if(cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Builds its values the same way insert does, so only keys present in the JSON overwrite
     * columns, and serviceId is always rewritten. thermostatIndex must be non-null because
     * toString is called on it. If no row matches the service and index, nothing is written.
     */
    public static void update(JSONObject jsonObject, int serviceId, Integer thermostatIndex) throws JSONException {
        ContentValues values = contentValuesFromJson(jsonObject, serviceId);

        Application.getResolver().update(CONTENT_URI, values, "serviceId=" + serviceId + " AND thermostatIndex=?", new String[]{thermostatIndex.toString()});
    }

    /**
     * Builds one ContentValues per array element, in array order, and sends them all in a single
     * bulkInsert. A JSONException from any element propagates before bulkInsert runs, so a bad
     * element means no rows are inserted.
     */
    public static void insert(JSONArray thermostatArray, int serviceId) throws JSONException {
        Log.d("Settings", "SettingsThermostat insert");

        ContentValues values[] = new ContentValues[thermostatArray.length()];

        for (int i = 0, j = thermostatArray.length(); i < j; i++) {
            JSONObject jsonObject = thermostatArray.getJSONObject(i);
            values[i] = contentValuesFromJson(jsonObject, serviceId);
        }

        Application.getResolver().bulkInsert(CONTENT_URI, values);
    }

    /**
     * Expects top-level object_id, thermostat_index and thermostat_name keys, plus a nested
     * settings object that may hold warnings and programs objects; every key is optional. For
     * example, {"thermostat_index":2,"settings":{"hysteresis":0.5}} yields only serviceId,
     * thermostatIndex=2 and hysteresis=0.5.
     */
    private static ContentValues contentValuesFromJson(JSONObject jsonObject, int serviceId) throws JSONException {
        Log.d("Settings", "SettingsThermostat contentValuesFromJson");
        ContentValues values = new ContentValues();

        if (jsonObject.has("object_id")) {
            values.put(OBJECT_ID, jsonObject.getString("object_id"));
        }

        // serviceId comes from the caller rather than the JSON, so it is present in every row
        // built here.
        values.put(SERVICE_ID, serviceId);

        if (jsonObject.has("thermostat_index")) {
            values.put(THERMOSTAT_INDEX, jsonObject.getInt("thermostat_index"));
        }

        if (jsonObject.has("thermostat_name")) {
            values.put(THERMOSTAT_NAME, jsonObject.getString("thermostat_name"));
        }

        // settings
        if (jsonObject.has("settings")) {
            JSONObject jsonSettings = jsonObject.getJSONObject("settings");

            if (jsonSettings.has(TEMPERATURE_LIMITS_EDITABLE)) {
                values.put(TEMPERATURE_LIMITS_EDITABLE, jsonSettings.getBoolean(TEMPERATURE_LIMITS_EDITABLE));
            }

            if (jsonSettings.has("calibration_offset")) {
                values.put(CALIBRATION_OFFSET, jsonSettings.getDouble("calibration_offset"));
            }
            if (jsonSettings.has("hysteresis")) {
                values.put(HYSTERESIS, jsonSettings.getDouble("hysteresis"));
            }
            if (jsonSettings.has("temp_min")) {
                values.put(TEMP_MIN, jsonSettings.getDouble("temp_min"));
            }
            if (jsonSettings.has("temp_max")) {
                values.put(TEMP_MAX, jsonSettings.getDouble("temp_max"));
            }
            if (jsonSettings.has("section_reaction")) {
                values.put(SECTION_REACTION, jsonSettings.getInt("section_reaction"));
            }
            if (jsonSettings.has("tamper")) {
                // Stored as a boolean value; make reads it back as an int and treats 1 as true.
                values.put(TAMPER, jsonSettings.getBoolean("tamper"));
            }

            // warnings
            if (jsonSettings.has("warnings")) {
                // The warnings object sits inside settings, and its two thresholds fill the
                // tempBelow and tempAbove columns.
                JSONObject jsonWarnings = jsonSettings.getJSONObject("warnings");
                if (jsonWarnings.has("temp_below")) {
                    values.put(WARNINGS_TEMP_BELOW, jsonWarnings.getDouble("temp_below"));
                }
                if (jsonWarnings.has("temp_above")) {
                    values.put(WARNINGS_TEMP_ABOVE, jsonWarnings.getDouble("temp_above"));
                }
            }

            //programs
            if (jsonSettings.has("programs")) {
                // The program temperatures map to differently named columns: temp_economy goes to
                // economicValue and temp_comfort goes to comfortableValue.
                JSONObject jsonPrograms = jsonSettings.getJSONObject("programs");
                if (jsonPrograms.has("temp_economy")) {
                    values.put(ECONOMIC_VALUE, jsonPrograms.getDouble("temp_economy"));
                }
                if (jsonPrograms.has("temp_comfort")) {
                    values.put(COMFORTABLE_VALUE, jsonPrograms.getDouble("temp_comfort"));
                }
                if (jsonPrograms.has("temp_turned_off")) {
                    values.put(TEMP_TURNED_OFF, jsonPrograms.getDouble("temp_turned_off"));
                }
            }
        }

        return values;
    }

    /**
     * Reads the row the cursor currently points at; the caller positions the cursor. Each column
     * is checked with isNull, so a NULL column leaves the model's own default in place. The cursor
     * must contain all these columns, as a query with a null projection like the one in
     * getThermostat provides. Temperatures are read with getFloat, which narrows the doubles
     * written by contentValuesFromJson to float.
     */
    public static SettingsJa100Thermostat make(Cursor cursor) {
		Log.d("Settings", "SettingsThermostat make");
		SettingsJa100Thermostat item = new SettingsJa100Thermostat();

		if(!cursor.isNull(cursor.getColumnIndex(SERVICE_ID))) {
			item.realmSet$serviceId(cursor.getInt(cursor.getColumnIndex(SERVICE_ID)));
		}
		if(!cursor.isNull(cursor.getColumnIndex(OBJECT_ID))) {
			item.realmSet$objectId(cursor.getString(cursor.getColumnIndex(OBJECT_ID)));
		}
		if(!cursor.isNull(cursor.getColumnIndex(THERMOSTAT_INDEX))) {
			item.realmSet$thermostatIndex(cursor.getInt(cursor.getColumnIndex(THERMOSTAT_INDEX)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(THERMOSTAT_NAME))) {
			item.realmSet$thermostatName(cursor.getString(cursor.getColumnIndex(THERMOSTAT_NAME)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(HYSTERESIS))) {
			item.realmSet$hysteresis(cursor.getFloat(cursor.getColumnIndex(HYSTERESIS)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(ECONOMIC_VALUE))) {
			item.realmSet$economicValue(cursor.getFloat(cursor.getColumnIndex(ECONOMIC_VALUE)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(COMFORTABLE_VALUE))) {
			item.realmSet$comfortableValue(cursor.getFloat(cursor.getColumnIndex(COMFORTABLE_VALUE)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(SECTION_REACTION))) {
			item.realmSet$sectionReaction(cursor.getInt(cursor.getColumnIndex(SECTION_REACTION)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(TEMP_MIN))) {
			item.realmSet$tempMin(cursor.getFloat(cursor.getColumnIndex(TEMP_MIN)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(TEMP_MAX))) {
			item.realmSet$tempMax(cursor.getFloat(cursor.getColumnIndex(TEMP_MAX)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(WARNINGS_TEMP_BELOW))) {
			item.realmSet$tempBelow(cursor.getFloat(cursor.getColumnIndex(WARNINGS_TEMP_BELOW)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(WARNINGS_TEMP_ABOVE))) {
			item.realmSet$tempAbove(cursor.getFloat(cursor.getColumnIndex(WARNINGS_TEMP_ABOVE)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(CALIBRATION_OFFSET))) {
			item.realmSet$calibrationOffset(cursor.getFloat(cursor.getColumnIndex(CALIBRATION_OFFSET)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(TEMP_TURNED_OFF))) {
			item.realmSet$tempTurnedOff(cursor.getFloat(cursor.getColumnIndex(TEMP_TURNED_OFF)));
		}
        if(!cursor.isNull(cursor.getColumnIndex(TAMPER))) {
            item.realmSet$tamper(cursor.getInt(cursor.getColumnIndex(TAMPER)) == 1);
        }

        return item;
	}

    /**
     * A non-null index filters only on thermostat index, across every service; a null index loads
     * all rows.
     */
    public static CursorLoader getLoader(Context context, Integer thermostatIndex) {
        if(thermostatIndex != null) {
            return new CursorLoader(context,
                    CONTENT_URI, null, THERMOSTAT_INDEX + "=" + thermostatIndex, null, null);
        } else {
            return new CursorLoader(context,
                    CONTENT_URI, null, null, null, null);
        }
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null,null);
    }

    /**
     * Projects count(*), so the query returns a single row whose first column is the total; if
     * there is no first row, the method returns 0.
     */
    public static int getCount() {

        String columnSelection = "count(*) AS count";
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{columnSelection}, null, null, null);
        try {
            if(cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            if(cursor != null) cursor.close();
        }
    }
}

/*
 * Stores per-service name labels (type, key, value, widget flag) behind a content-provider URI and
 * turns them into SettingsName objects. insert loads them from a JSON array, and update rewrites
 * only their values in one batch. make converts a row, and getCount, getLoader and getCursor
 * select rows by one or more name types together with a service id.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.SettingsName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNameMeta {

	public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/settings_name");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.settings_name";

	private static final String SERVICE_ID = "serviceId";
	private static final String NAME_TYPE = "nameType";
    private static final String NAME_KEY = "nameKey";
    private static final String NAME_VALUE = "nameValue";
	private static final String NAME_ON_WIDGET = "nameOnWidget";

    /**
     * Creates one update operation per map entry and applies them all in a single applyBatch call.
     * Each operation changes only nameValue and matches rows by nameKey alone, taken from the
     * entry's value rather than its map key, so rows with that key in every service are updated.
     * Batch failures are printed, not thrown, so the caller cannot tell whether anything was
     * written.
     */
    public static void update(ContentResolver resolver, HashMap<String, SettingsName> objects) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>(objects.size());

        for (Map.Entry<String, SettingsName> entry : objects.entrySet()) {

            ContentValues values = new ContentValues();
            values.put(NAME_VALUE, entry.getValue().nameValue);

            ContentProviderOperation operation = ContentProviderOperation
                    .newUpdate(CONTENT_URI)
                    .withValues(values)
                    .withSelection(NAME_KEY + "=?", new String[]{ entry.getValue().nameKey })
                    .build();

            operations.add(operation);
        }

        try {
            resolver.applyBatch(DatabaseProvider.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    public static void insert(JSONArray jsonNames, int serviceId) throws JSONException {
        List<ContentValues> valueList = new ArrayList<>();
        for (int i = 0, j = jsonNames.length(); i < j; i++) {
            ContentValues values = new ContentValues();
            JSONObject jsonname = jsonNames.getJSONObject(i);
            // get throws JSONException when name_value is absent. A JSON null prints as "null", so
            // this check drops entries whose value is null, and also entries whose value is the
            // string "null".
            if (jsonname.get("name_value") != null && !"null".equals(jsonname.get("name_value").toString())) {
                values.put(SERVICE_ID, serviceId);
                values.put(NAME_KEY, jsonname.getString("name_key"));
                values.put(NAME_TYPE, jsonname.getString("name_type"));
                values.put(NAME_VALUE, jsonname.getString("name_value"));

                // isNull is true for both a missing key and a JSON null, so in those cases
                // nameOnWidget is left out of the row.
                if(!jsonname.isNull("on_widget")) {
                    values.put(NAME_ON_WIDGET, jsonname.getBoolean("on_widget"));
                }

                valueList.add(values);
            }
        }
        // If every entry was dropped, bulkInsert is skipped.
        if(valueList.size() > 0) {
            Application.getResolver().bulkInsert(CONTENT_URI,
                    valueList.toArray(new ContentValues[valueList.size()]));
        }
    }

	/**
	 * Reads the current row without null checks. onWidget is true for any positive stored int, not
	 * only 1.
	 */
	public static SettingsName make(Cursor cursor) {
		SettingsName item = new SettingsName();

        item.segmentType = SettingsName.SettingsNameType.getType(cursor.getString(cursor.getColumnIndex(NAME_TYPE)));
        item.nameKey = cursor.getString(cursor.getColumnIndex(NAME_KEY));
		item.nameValue = cursor.getString(cursor.getColumnIndex(NAME_VALUE));
		item.onWidget = ( cursor.getInt(cursor.getColumnIndex(NAME_ON_WIDGET)) > 0 );

		return item;
	}

	public static int getCount(SettingsName.SettingsNameType type, int serviceId) {

        String columnSelection = "count(*) AS count";
        // The type's toString value is quoted directly into the selection. For example, the result
        // looks like nameType='X' AND serviceId=7.
        String whereSelection = NAME_TYPE + "='" + type.toString() + "' AND " + SERVICE_ID + "=" + serviceId;

        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{columnSelection}, whereSelection, null, null);
		try {
			if(cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

    /**
     * Joins the types with OR, cuts the trailing " OR " and then appends the service condition.
     * For example, two types and service 5 give "(nameType='A' OR nameType='B') AND serviceId=5".
     * At least one type is required: with none, lastIndexOf returns -1 and substring throws.
     */
    public static CursorLoader getLoader(Context context, int serviceId, SettingsName.SettingsNameType... filter) {
        String typeSelection = "(";
        for (SettingsName.SettingsNameType s : filter){
            typeSelection += NAME_TYPE + "='" + s.toString() + "' OR ";
        }
        typeSelection = typeSelection.substring(0, typeSelection.lastIndexOf(" OR ")) + ")";

        typeSelection += " AND " + SERVICE_ID + "=" + serviceId;

        return new CursorLoader(context, CONTENT_URI, null, typeSelection, null, null);
    }

    /**
     * Uses the same selection as getLoader but queries immediately; the caller owns the returned
     * cursor and must close it.
     */
    public static Cursor getCursor(int serviceId, SettingsName.SettingsNameType... filter) {
        String typeSelection = "(";
        for (SettingsName.SettingsNameType s : filter){
            typeSelection += NAME_TYPE + "='" + s.toString() + "' OR ";
        }
        typeSelection = typeSelection.substring(0, typeSelection.lastIndexOf(" OR ")) + ")";

        typeSelection += " AND " + SERVICE_ID + "=" + serviceId;

        return Application.getResolver().query(CONTENT_URI, null, typeSelection, null, null);
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null,null);
    }
}

/*
 * Caches the drivers of each logbook. Both insert variants, one from model objects and one from
 * server JSON, build every row first, then delete all rows for that logbook id, then bulk insert,
 * so each call replaces the logbook's driver set. make maps a cursor row back into a Driver, and
 * the loaders list all drivers or one logbook's drivers.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.Driver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverMeta implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/driver");

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.driver";

    public static final String TAG = "tag";
    public static final String DRIVER_ID = "driver_id";
    public static final String NAME = "name";
    public static final String LOGBOOK_ID = "logbook_id";
    public static final String BELONGS_TO_ANOTHER_USER = "belongsToAnotherUser";

    public static CursorLoader getLoader(Context ctx) {
        return new CursorLoader(ctx, CONTENT_URI, null, null, null, null);
    }

    /**
     * The logbook id is placed straight into the selection, with no arguments.
     */
    public static CursorLoader getLoaderWithLogbookId(long logbookId, Context ctx) {
        return new CursorLoader(ctx, CONTENT_URI, null, LOGBOOK_ID + "=" + logbookId, null, null);
    }

    public static void insert(long logbookId, ArrayList<Driver> drivers) {
        ArrayList<ContentValues> cvs = new ArrayList<>();
        for (int i = 0; i < drivers.size(); i ++) {
            Driver item = drivers.get(i);

            ContentValues cv = new ContentValues();
            cv.put(TAG, item.tag);
            cv.put(DRIVER_ID, item.driverId);
            cv.put(BELONGS_TO_ANOTHER_USER, item.belongsToAnotherUser);
            cv.put(LOGBOOK_ID, logbookId);
            cv.put(NAME, item.name);

            cvs.add(cv);
        }

        // The delete runs even when the list is empty, so an empty list clears the logbook's
        // drivers and inserts nothing.
        delete(logbookId);

        if (cvs.size() > 0) Application.getResolver().bulkInsert(CONTENT_URI, cvs.toArray(new ContentValues[cvs.size()]));
    }

    public static void delete(long logbookId) {
        Application.getResolver().delete(CONTENT_URI, LOGBOOK_ID + "=?", new String[] {logbookId + ""});
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * The JSON keys are Tag, Driver, BelongsToAnotherUser and Name. A JSONException on any item is
     * thrown before delete is reached, so the old rows stay.
     */
    public static void insert(long logbookId, JSONArray array) throws JSONException {
        ArrayList<ContentValues> cvs = new ArrayList<>();
        for (int i = 0; i < array.length(); i ++) {
            JSONObject item = array.getJSONObject(i);

            ContentValues cv = new ContentValues();
            cv.put(TAG, item.getInt("Tag"));
            cv.put(DRIVER_ID, item.getInt("Driver"));
            cv.put(BELONGS_TO_ANOTHER_USER, item.getBoolean("BelongsToAnotherUser"));
            cv.put(LOGBOOK_ID, logbookId);
            // A JSON null name is stored as an empty string.
            cv.put(NAME, item.isNull("Name") ? "" : item.getString("Name"));

            cvs.add(cv);
        }

        delete(logbookId);

        if (cvs.size() > 0) Application.getResolver().bulkInsert(CONTENT_URI, cvs.toArray(new ContentValues[cvs.size()]));
    }

    public static Driver make(Cursor c) {
        Driver item = new Driver();
        item.tag = c.getInt(c.getColumnIndex(TAG));
        item.name = c.getString(c.getColumnIndex(NAME));
        // The boolean is stored as an integer, and any value above 0 reads as true.
        item.belongsToAnotherUser = c.getInt(c.getColumnIndex(BELONGS_TO_ANOTHER_USER)) > 0;
        item.driverId = c.getInt(c.getColumnIndex(DRIVER_ID));
        item.logbookId = c.getInt(c.getColumnIndex(LOGBOOK_ID));
        return item;
    }
}

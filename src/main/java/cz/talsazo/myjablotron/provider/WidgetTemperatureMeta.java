/*
 * Stores and reads per-segment temperature readings kept in a content provider table, reached
 * through the application's shared ContentResolver. Each row holds a segment id, device id, float
 * value and timestamp, and make turns the current cursor row into a WidgetTemperature. insertBulk
 * replaces the whole table with a new list. resetAllTimestamps sets every timestamp to 0, which
 * hides rows from getTemperature but not from getOldTemperature until fresh rows are written.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.widgets.WidgetTemperature;

import java.util.ArrayList;

public class WidgetTemperatureMeta implements BaseColumns {
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.widgettemperatures";

    /**
     * Every query, update and delete here goes to this single URI, so the selection strings below
     * are the only filter.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/widget_temperatures");

    private static final String ID = _ID;
    private static final String SEGMENT_ID = "segmentId";
    private static final String DEVICE_ID = "deviceId";
    private static final String VALUE = "value";
    private static final String TIMESTAMP = "timestamp";

    /**
     * Vraci pocet segmentu.
     */
    public static int getCount() {
        // The projection asks the provider for one aggregate column, so the result counts all rows
        // in the table, not distinct segments or devices.
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{"count(*) AS count"},
                null,
                null,
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
                // A cursor with no first row yields 0, the same as a null cursor.
                return 0;
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Vraci teplotu zadaneho segmentu.
     */
    public static Float getTemperature(int deviceId, String segmentId) {
        // deviceId is placed into the SQL text as an int, while segmentId is bound as an argument;
        // String.valueOf turns a null segmentId into the literal text "null". The timestamp > 0
        // clause skips rows zeroed by resetAllTimestamps.
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null,
                SEGMENT_ID + "=? AND " + DEVICE_ID + "=" + deviceId + " AND " + TIMESTAMP + " > 0",
                new String[]{String.valueOf(segmentId)},
                null);
        if (cursor != null) {
            try {
                // With a null sort order, the first matching row is whichever the provider returns
                // first, and the result is that row's value.
                if (cursor.moveToFirst()) {

                    return make(cursor).value;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Vraci teplotu zadaneho segmentu.
     */
    public static Float getOldTemperature(int deviceId, String segmentId) {
        // Same lookup as getTemperature without the timestamp filter, so a reading reset to
        // timestamp 0 is still returned here.
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null,
                SEGMENT_ID + "=? AND " + DEVICE_ID + "=" + deviceId,
                new String[]{String.valueOf(segmentId)},
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return make(cursor).value;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static void resetAllTimestamps() {
        // Only TIMESTAMP is put, so value and the ids stay as they are while every row is marked
        // stale.
        ContentValues values = new ContentValues();
        values.put(WidgetTemperatureMeta.TIMESTAMP, 0);
        Application.getResolver().update(CONTENT_URI, values, null, null);
    }

    /**
     * The cursor must already be positioned on a row and must include all four columns; the null
     * projection used by the queries above supplies them.
     */
    public static WidgetTemperature make(Cursor cursor) {
        WidgetTemperature entity = new WidgetTemperature();

        entity.segmentId = cursor.getString(cursor.getColumnIndex(SEGMENT_ID));
        entity.deviceId = cursor.getInt(cursor.getColumnIndex(DEVICE_ID));
        entity.value = cursor.getFloat(cursor.getColumnIndex(VALUE));
        entity.timestamp = cursor.getLong(cursor.getColumnIndex(TIMESTAMP));

        return entity;
    }

    /**
     * Smazani vsech informaci.
     */
    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * Smazani teploty zadaneho segmentu.
     */
    public static void delete(int deviceId, String segmentId) {
        // Removes the rows that match both the device and the segment; other segments of the same
        // device stay.
        String selection = DEVICE_ID + "=" + deviceId + " AND " + SEGMENT_ID + "=?";
        String selectionArgs[] = {segmentId};
        Application.getResolver().delete(CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Zapsani vsech udaju.
     */
    public static void insertBulk(ArrayList<WidgetTemperature> entities) {
        // Clearing first makes the table hold exactly the given list afterwards; an empty list
        // leaves the table empty.
        deleteAll();

        // The array is filled in list order, one ContentValues per entity, and then passed to the
        // provider in one bulkInsert call.
        ContentValues[] cv = new ContentValues[entities.size()];
        for (int i = 0, count = entities.size(); i < count; i++) {
            WidgetTemperature entity = entities.get(i);
            cv[i] = new ContentValues();
            cv[i].put(SEGMENT_ID, entity.segmentId);
            cv[i].put(DEVICE_ID, entity.deviceId);
            cv[i].put(VALUE, entity.value);
            cv[i].put(TIMESTAMP, entity.timestamp);
        }

        Application.getResolver().bulkInsert(CONTENT_URI, cv);
    }

}

/*
 * Stores and reads the segment widget rows of a content provider table, and ties each row to the
 * user name currently held in StoreHelper. Reads, counts, updates and the bulk replace all filter
 * on that user name, so changing the stored user changes which rows are seen; insert stamps the
 * name onto new rows. make turns one cursor row into a SegmentWidget, and both getAllRecords and
 * getWidgetSegmentByID go through it. The write methods build the same set of column values from a
 * SegmentWidget, with type and subtype stored as their string forms.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.SegmentWidget;

import java.util.ArrayList;

public class SegmentWidgetMeta implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/widget_segments");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.segmentwidget";

    private static final String ID = BaseColumns._ID;
    private static final String WIDGET_ID = "widgetId";
    private static final String SEGMENT_ID = "segmentId";
    private static final String SEGMENT_NAME = "segmentName";
    private static final String DEVICE_ID = "deviceId";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String DEVICE_NAME = "deviceName";
    private static final String SEGMENT_TYPE = "segmentType";
    private static final String SEGMENT_SUBTYPE = "segmentSubType";
    private static final String SEGMENT_POSITION = "segmentPosition";
    /**
     * Used twice: as the column name and as the StoreHelper key from which the current user name
     * is read.
     */
    private static final String USER_NAME = "userName";
    private static final String AUTH_CODE = "authCode";
    private static final String CARD_CODE = "cardCode";
    private static final String SEGMENT_KEY = "segmentKey";

    /**
     * Counts the current user's rows by projecting count(*), so the provider returns one row with
     * one column; a null cursor or a result with no first row gives 0. String.valueOf turns a
     * missing user name into the text "null", which is then matched like any other name.
     */
    public static int getCount() {
        String userName = StoreHelper.INSTANCE.getString(USER_NAME);
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{"count(*) AS count"}, USER_NAME + "=?", new String[]{String.valueOf(userName)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public static ArrayList<SegmentWidget> getAllRecords() {
        ArrayList<SegmentWidget> data = new ArrayList<>();
        String userName = StoreHelper.INSTANCE.getString(USER_NAME);

        // A null cursor yields null rather than an empty list, while a query with no matching rows
        // yields an empty list, so callers must handle both.
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, USER_NAME + "=?", new String[]{String.valueOf(userName)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // moveToFirst and then moveToNext visit each row once; make reads whatever row the
            // cursor is on.
            if (cursor.moveToFirst()) {
                data.add(make(cursor));
                while (cursor.moveToNext()) {
                    data.add(make(cursor));
                }
            }
        } finally {
            cursor.close();
        }

        return data;

    }

    /**
     * Matches on segment id only, not on user name, and returns the first matching row, or null
     * when nothing matches or the cursor is null.
     */
    public static SegmentWidget getWidgetSegmentByID(String segID) {
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, SEGMENT_ID + "=?", new String[]{String.valueOf(segID)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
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
     * Reads the current cursor row by column name, so the cursor must carry every column listed
     * here. Type and subtype go back through the enum getType lookups, starting from the strings
     * the insert and update methods wrote. USER_NAME is not read, and the cursor is left open and
     * unmoved.
     */
    public static SegmentWidget make(Cursor cursor) {
        SegmentWidget wi = new SegmentWidget();
        wi.id = cursor.getInt(cursor.getColumnIndex(ID));
        wi.widgetId = cursor.getInt(cursor.getColumnIndex(WIDGET_ID));
        wi.segmentId = cursor.getString(cursor.getColumnIndex(SEGMENT_ID));
        wi.deviceId = cursor.getInt(cursor.getColumnIndex(DEVICE_ID));
        wi.segmentName = cursor.getString(cursor.getColumnIndex(SEGMENT_NAME));
        wi.deviceName = cursor.getString(cursor.getColumnIndex(DEVICE_NAME));
        wi.deviceType = cursor.getString(cursor.getColumnIndex(DEVICE_TYPE));
        wi.type = Segment.SegmentType.getType(cursor.getString(cursor.getColumnIndex(SEGMENT_TYPE)));
        wi.subType = Segment.SegmentSubtype.getType(cursor.getString(cursor.getColumnIndex(SEGMENT_SUBTYPE)));
        wi.segmentPosition = cursor.getInt(cursor.getColumnIndex(SEGMENT_POSITION));
        wi.authCode = cursor.getString(cursor.getColumnIndex(AUTH_CODE));
        wi.cardCode = cursor.getString(cursor.getColumnIndex(CARD_CODE));
        wi.segmentKey = cursor.getString(cursor.getColumnIndex(SEGMENT_KEY));
        return wi;
    }

    /**
     * Overwrites every stored column of the row whose segment id and user name both match, widget
     * id included, so it can rebind a segment to another widget; when no row matches, nothing is
     * written, because no insert follows.
     */
    public static void updateState(SegmentWidget widgetSgment) {
        ContentValues values = new ContentValues();
        values.put(WIDGET_ID, widgetSgment.widgetId);
        values.put(SEGMENT_ID, widgetSgment.segmentId);
        values.put(DEVICE_ID, widgetSgment.deviceId);
        values.put(SEGMENT_NAME, widgetSgment.segmentName);
        values.put(DEVICE_NAME, widgetSgment.deviceName);
        values.put(DEVICE_TYPE, widgetSgment.deviceType);
        // String.valueOf stores the enum's string form, or the text "null" when type is null.
        values.put(SEGMENT_TYPE, String.valueOf(widgetSgment.type));
        values.put(SEGMENT_SUBTYPE, String.valueOf(widgetSgment.subType));
        values.put(SEGMENT_POSITION, widgetSgment.segmentPosition);
        values.put(USER_NAME, StoreHelper.INSTANCE.getString(USER_NAME));
        values.put(AUTH_CODE, widgetSgment.authCode);
        values.put(CARD_CODE, widgetSgment.cardCode);
        values.put(SEGMENT_KEY, widgetSgment.segmentKey);
        String userName = StoreHelper.INSTANCE.getString(USER_NAME);
        Application.getResolver().update(CONTENT_URI, values, SEGMENT_ID + "=? AND " + USER_NAME + "=?", new String[]{String.valueOf(widgetSgment.segmentId), String.valueOf(userName)});

    }


    public static void insert(SegmentWidget widgetSgment) {
        ContentValues values = new ContentValues();
        values.put(WIDGET_ID, widgetSgment.widgetId);
        values.put(SEGMENT_ID, widgetSgment.segmentId);
        values.put(DEVICE_ID, widgetSgment.deviceId);
        values.put(SEGMENT_NAME, widgetSgment.segmentName);
        values.put(DEVICE_NAME, widgetSgment.deviceName);
        values.put(DEVICE_TYPE, widgetSgment.deviceType);
        values.put(SEGMENT_TYPE, String.valueOf(widgetSgment.type));
        values.put(SEGMENT_SUBTYPE, String.valueOf(widgetSgment.subType));
        values.put(SEGMENT_POSITION, widgetSgment.segmentPosition);
        values.put(USER_NAME, StoreHelper.INSTANCE.getString(USER_NAME));
        values.put(AUTH_CODE, widgetSgment.authCode);
        values.put(CARD_CODE, widgetSgment.cardCode);
        values.put(SEGMENT_KEY, widgetSgment.segmentKey);
        Application.getResolver().insert(CONTENT_URI, values);

    }

    public static void deleteAll() {
        String userName = StoreHelper.INSTANCE.getString(USER_NAME);
        Application.getResolver().delete(CONTENT_URI, USER_NAME + "=?", new String[]{String.valueOf(userName)});
    }

    /**
     * Removes rows by widget id across all users; the int id is concatenated into the selection
     * with no selection arguments.
     */
    public static void delete(int widgetId) {
        String where = WIDGET_ID + "=" + widgetId;
        Application.getResolver().delete(CONTENT_URI, where, null);

    }

    /**
     * Replaces the current user's rows: deleteAll runs first, then one ContentValues per list
     * element is built, and all of them go in a single bulkInsert. An empty list still clears the
     * user's rows and sends an empty array.
     */
    public static void insertBulk(ArrayList<SegmentWidget> templateWidgetSegmentList) {
        deleteAll();
        ContentValues[] values = new ContentValues[templateWidgetSegmentList.size()];
        SegmentWidget segment;
        int i = 0;
        for (int size = templateWidgetSegmentList.size(); i < size; i++) {
            segment = templateWidgetSegmentList.get(i);
            values[i] = new ContentValues();
            values[i].put(WIDGET_ID, segment.widgetId);
            values[i].put(SEGMENT_ID, segment.segmentId);
            values[i].put(DEVICE_ID, segment.deviceId);
            values[i].put(SEGMENT_NAME, segment.segmentName);
            values[i].put(DEVICE_TYPE, segment.deviceType);
            values[i].put(DEVICE_NAME, segment.deviceName);
            values[i].put(SEGMENT_TYPE, String.valueOf(segment.type));
            values[i].put(SEGMENT_SUBTYPE, String.valueOf(segment.subType));
            values[i].put(SEGMENT_POSITION, segment.segmentPosition);
            // Each row is stamped with the same StoreHelper value that deleteAll just filtered on,
            // so the new rows take the place of the cleared ones.
            values[i].put(USER_NAME, StoreHelper.INSTANCE.getString(USER_NAME));
            values[i].put(AUTH_CODE, segment.authCode);
            values[i].put(CARD_CODE, segment.cardCode);
            values[i].put(SEGMENT_KEY, segment.segmentKey);
        }

        Application.getResolver().bulkInsert(CONTENT_URI, values);

    }
}

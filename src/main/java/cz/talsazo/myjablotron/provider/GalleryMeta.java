/*
 * Stores gallery media records in the app's content provider and rebuilds them as
 * MediaDetailStructure models. The two insert overloads write one row through the application's
 * content resolver at CONTENT_URI, and make turns the current cursor row back into a model.
 * deleteAll clears the rows of one server. handleCacheFilesDeletion keeps each device at 20 rows:
 * getCount counts the device's rows, getItemsToDelete picks the surplus ids, those rows are
 * deleted, and the same ids are then handed to PicassoCache.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCache;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;

import io.swagger.client.model.MediaDetailStructure;
import io.swagger.client.model.MediadetailstructureEvent;

/**
 * The column-name constants serve as ContentValues keys when writing and as cursor column names
 * when reading, so renaming one changes both directions at once.
 */
public class GalleryMeta implements BaseColumns {

    public static final String TAG = "GalleryMeta";

    /**
     * deleteAll selects rows by this column, while the trimming code works per OBJECT_DEVICE_ID
     * instead.
     */
    public static final String SERVER_ID = "serverId";
    public static final String STATUS = "status";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String DATE = "date";
    public static final String INVOKER_NAME = "invokerName";
    public static final String OBJECT_DEVICE_ID = "objectDeviceId";
    public static final String THUMBNAIL_URL = "thumbnailUrl";

    // event columns
    public static final String EVENT_ID = "eventId";
    /**
     * Only the longer insert overload fills these event columns; the shorter one leaves them out
     * of the row.
     */
    public static final String EVENT_TEXT = "eventText";
    public static final String EVENT_DATE = "eventDate";
    public static final String EVENT_SECTION_NAME = "eventSectionName";
    public static final String EVENT_INVOKER_NAME = "eventInvokerName";
    public static final String EVENT_INVOKER_TYPE = "eventInvokerType";

    /**
     * MIME type for a directory of gallery rows.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.gallery";

    /**
     * Every query, insert and delete in this class goes through this one URI, built from the
     * provider authority plus the "gallery" path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/gallery");


    /**
     * Writes a row with no event data. If any argument is null or empty, the method returns
     * silently and nothing is stored.
     */
    public static void insert(String id,
                              String type,
                              String status,
                              String date,
                              String invokerName,
                              String objectDeviceId,
                              String thumbUrl,
                              String serverId) {

        if (id == null || id.isEmpty()) return;
        if (type == null || type.isEmpty()) return;
        if (status == null || status.isEmpty()) return;
        if (date == null || date.isEmpty()) return;
        if (invokerName == null || invokerName.isEmpty()) return;
        if (objectDeviceId == null || objectDeviceId.isEmpty()) return;
        if (thumbUrl == null || thumbUrl.isEmpty()) return;
        if (serverId == null || serverId.isEmpty()) return;

        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(TYPE, type);
        values.put(STATUS, status);
        values.put(DATE, date);
        values.put(INVOKER_NAME, invokerName);
        values.put(OBJECT_DEVICE_ID, objectDeviceId);
        values.put(THUMBNAIL_URL, thumbUrl);
        values.put(SERVER_ID, serverId);

        // The Uri returned by the resolver is ignored, so callers cannot tell whether the insert
        // took place.
        Application.getResolver().insert(CONTENT_URI, values);
    }


    /**
     * Same as the shorter overload plus six event fields. All fourteen must be non-empty, so a
     * media item whose event lacks one field, such as the section name, is dropped entirely rather
     * than stored without its event.
     */
    public static void insert(String id,
                              String type,
                              String status,
                              String date,
                              String invokerName,
                              String objectDeviceId,
                              String thumbUrl,
                              String eventId,
                              String eventText,
                              String eventDate,
                              String eventSectionName,
                              String eventInvokerName,
                              String eventInvokerType,
                              String serverId) {

        if (id == null || id.isEmpty()) return;
        if (type == null || type.isEmpty()) return;
        if (status == null || status.isEmpty()) return;
        if (date == null || date.isEmpty()) return;
        if (invokerName == null || invokerName.isEmpty()) return;
        if (objectDeviceId == null || objectDeviceId.isEmpty()) return;
        if (thumbUrl == null || thumbUrl.isEmpty()) return;
        if (serverId == null || serverId.isEmpty()) return;
        if (eventId == null || eventId.isEmpty()) return;
        if (eventText == null || eventText.isEmpty()) return;
        if (eventDate == null || eventDate.isEmpty()) return;
        if (eventSectionName == null || eventSectionName.isEmpty()) return;
        if (eventInvokerName == null || eventInvokerName.isEmpty()) return;
        if (eventInvokerType == null || eventInvokerType.isEmpty()) return;

        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(TYPE, type);
        values.put(STATUS, status);
        values.put(DATE, date);
        values.put(INVOKER_NAME, invokerName);
        values.put(OBJECT_DEVICE_ID, objectDeviceId);
        values.put(THUMBNAIL_URL, thumbUrl);
        values.put(SERVER_ID, serverId);
        values.put(EVENT_ID, eventId);
        values.put(EVENT_TEXT, eventText);
        values.put(EVENT_DATE, eventDate);
        values.put(EVENT_SECTION_NAME, eventSectionName);
        values.put(EVENT_INVOKER_NAME, eventInvokerName);
        values.put(EVENT_INVOKER_TYPE, eventInvokerType);

        Application.getResolver().insert(CONTENT_URI, values);
    }


    public static void deleteAll(String serverId) {

        // String.valueOf turns a null serverId into the text "null", so the selection argument is
        // never a SQL NULL.
        Application.getResolver().delete(CONTENT_URI, SERVER_ID + "=?", new String[]{String.valueOf(serverId)});
    }


    /**
     * Reads the row at the cursor's current position, so the caller must have moved the cursor
     * onto a row first.
     */
    public static MediaDetailStructure make(Cursor cursor) {

        MediaDetailStructure model = new MediaDetailStructure();

        model.setId(cursor.getString(cursor.getColumnIndex(ID)));
        model.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        model.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
        model.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
        model.setInvokerName(cursor.getString(cursor.getColumnIndex(INVOKER_NAME)));
        model.setObjectDeviceId(cursor.getString(cursor.getColumnIndex(OBJECT_DEVICE_ID)));
        model.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(THUMBNAIL_URL)));

        // The event is built whenever the cursor's projection has an EVENT_ID column, not when the
        // row has event values, so rows from the shorter insert still yield an event object, one
        // whose fields may be null.
        int idx = cursor.getColumnIndex(EVENT_ID);
        if (idx != -1) {
            MediadetailstructureEvent event = new MediadetailstructureEvent();
            event.setId(cursor.getString(cursor.getColumnIndex(EVENT_ID)));
            event.setEventText(cursor.getString(cursor.getColumnIndex(EVENT_TEXT)));
            event.setDate(cursor.getString(cursor.getColumnIndex(EVENT_DATE)));
            event.setSectionName(cursor.getString(cursor.getColumnIndex(EVENT_SECTION_NAME)));
            event.setInvokerName(cursor.getString(cursor.getColumnIndex(EVENT_INVOKER_NAME)));
            event.setInvokerType(cursor.getString(cursor.getColumnIndex(EVENT_INVOKER_TYPE)));
            model.setEvent(event);
        }

        return model;
    }


    /**
     * Returns the ids of the rows above the 20-row limit, taken from the end of the device's
     * cursor and walking backward. Example: 23 rows gives numToDelete 3, holding the last,
     * second-to-last and third-to-last ids. The query passes no sort order, so which rows count as
     * "last" is decided by the provider's default order.
     */
    private static String[] getItemsToDelete(String deviceId) {

        // The count comes from a separate query, so the table can change between this call and the
        // cursor query below.
        int count = getCount(deviceId);

        // at most 20 items are kept per device
        if (count <= 20) {
            return null;
        }

        Cursor cursor = Application.getResolver().query(
                CONTENT_URI, null, OBJECT_DEVICE_ID + "=?", new String[]{String.valueOf(deviceId)}, null);

        // A null or empty cursor means there is nothing to trim. Any open cursor is closed before
        // returning null.
        if (cursor == null || !cursor.moveToLast()) {
            if (cursor != null) cursor.close();
            return null;
        }

        int numToDelete = count - 20;
        Utils.logDebug(TAG, "count of items to delete for device " + deviceId + " = " + numToDelete);


        String[] itemIds = new String[numToDelete];
        // Slot 0 is safe to fill because moveToLast succeeded above.
        itemIds[0] = cursor.getString(cursor.getColumnIndex(ID));

        for (int i = 1; i < numToDelete; i++) {
            if (cursor.moveToPrevious()) {
                itemIds[i] = cursor.getString(cursor.getColumnIndex(ID));
            } else {
                // If the cursor runs out early, the remaining slots stay null;
                // handleCacheFilesDeletion skips those.
                break;
            }
        }

        cursor.close();
        return itemIds;
    }


    /**
     * Fetches every column just to read the row count. It returns 0 when the resolver gives back
     * no cursor.
     */
    private static int getCount(String deviceId) {

        Cursor cursor = Application.getResolver().query(
                CONTENT_URI, null, OBJECT_DEVICE_ID + "=?", new String[]{String.valueOf(deviceId)}, null);

        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        Utils.logDebug(TAG, "count of items for device " + deviceId + " = " + count);
        return count;
    }


    // when a device has more items than the limit, removes the surplus items from the gallery table and their cached files
    public static void handleCacheFilesDeletion(String deviceId, Context context) {

        // items to delete
        String[] itemsToDelete = getItemsToDelete(deviceId);
        // Null means the device has 20 rows or fewer, so nothing is removed.
        if (itemsToDelete == null || itemsToDelete.length == 0) return;

        // delete from database
        for (String itemId : itemsToDelete) {
            // Null slots come from the early break in getItemsToDelete.
            if (itemId == null) continue;
            // Matching on both id and device keeps an equal id stored under another device from
            // being deleted.
            Application.getResolver().delete(CONTENT_URI, ID + "=? AND " + OBJECT_DEVICE_ID + "=?",
                    new String[]{itemId, String.valueOf(deviceId)});
        }

        // delete items from cache
        Picasso picasso = Picasso.with(context);
        // The same id array, null slots included, is passed as key prefixes, and it is passed only
        // after the database rows are gone.
        PicassoCache.clearFilesWithKeyPrefix(picasso, itemsToDelete);
    }
}

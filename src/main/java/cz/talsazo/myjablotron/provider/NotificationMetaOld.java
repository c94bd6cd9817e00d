/*
 * Stores notification settings through the application's content resolver in two tables.
 * CONTENT_URI holds one row per service, channel and contact. CONTENT_URI_DETAIL holds detail rows
 * linked to their parent by notificationId, which is the parent row's _id. Both insert methods
 * read the new parent id from the returned Uri and then write the details. update replaces every
 * detail row of a notification by deleting them and then bulk-inserting the new set. make and
 * makeDetail rebuild objects from cursor rows, and getNotification combines the parent with its
 * details. Segment-specific settings are kept as JSON text in one detail column.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.notifications.NotificationOld;
import cz.talsazo.myjablotron.model.notifications.NotificationOld.NotificationChannel;
import cz.talsazo.myjablotron.model.notifications.NotificationOld.NotificationData;
import cz.talsazo.myjablotron.model.notifications.NotificationOld.NotificationDetail;
import cz.talsazo.myjablotron.model.notifications.NotificationOld.NotificationSegmentType;
import cz.talsazo.myjablotron.model.notifications.NotificationOld.NotificationType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMetaOld implements BaseColumns {

    // DB ROW NAMES
    private static final String SERVICE_ID = "serviceId";

    private static final String CHANNEL = "channel";

    private static final String CONTACT = "contact";

    private static final String SEGMENT_ID = "segmentId";

    private static final String SEGMENT_TYPE = "segmentType";

    /**
     * Column for the notification type of a detail row, stored under the name "targetType".
     */
    private static final String NOTIFICATION_TYPE = "targetType";

    private static final String NOTIFICATION_ID = "notificationId";

    /**
     * Holds an integer count taken from notification_allowed_control_count or from
     * allowedControlCount.
     */
    private static final String ALLOWED_CONTROL_TYPE = "allowedControlType";

    /**
     * Read by makeDetail, where any value above 0 means true. No method here writes it.
     */
    private static final String TEMPORARY = "temporary";

    /**
     * JSON object text for thermometer or electrometer settings. It is left unset for other
     * segment types, which makeDetail then skips.
     */
    private static final String NOTIFICATION_DATA = "notificationData";

    // URI
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/notifications");

    public static final Uri CONTENT_URI_DETAIL = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/notification_detail");

    // TYPE
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.notifications";

    public static final String CONTENT_TYPE_DETAIL = "vnd.android.cursor.dir/vnd.talsazo.notifications_detail";


    /**
     * For each channel object, inserts a parent row, then inserts that row's detail rows under the
     * new id. A JSONException stops the loop and leaves earlier channels already stored.
     */
    public static void insert(JSONArray channels, int serviceId) throws JSONException {
        for (int i = 0; i < channels.length(); i++) {
            ContentValues contentValues = new ContentValues();

            JSONObject objectNotification = channels.getJSONObject(i);

            contentValues.put(SERVICE_ID, serviceId);
            contentValues.put(CHANNEL, objectNotification.getString("notification_channel"));
            contentValues.put(CONTACT, objectNotification.getString("notification_contact"));

            Uri uri = Application.getResolver().insert(CONTENT_URI, contentValues);

            // Relies on the returned Uri ending in the new row id. For example,
            // ".../notifications/7" has the path segments "notifications" and "7", so the id is 7.
            // Anything non-numeric there throws NumberFormatException.
            long id = Long.valueOf(uri.getPathSegments().get(1));

            JSONArray objectDetails = objectNotification.getJSONArray("notification_types");
            insertDetails(objectDetails, id);
        }
    }

    /**
     * Writes the parent row, then writes the details through update. If notification.details is
     * null, no detail rows are written.
     */
    public static void insert(NotificationOld notification) throws JSONException {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SERVICE_ID, notification.serviceId);
        contentValues.put(CHANNEL, notification.channel.toString());
        contentValues.put(CONTACT, notification.contact);

        Uri uri = Application.getResolver().insert(CONTENT_URI, contentValues);
        // customId must be set before update is called, because update keys every detail row by
        // it.
        notification.customId = Integer.valueOf(uri.getPathSegments().get(1));
        update(notification);

    }

    /**
     * Collects all rows first and inserts them in one bulkInsert after the loop. A missing
     * required key therefore throws before any detail row of this notification is stored.
     */
    private static void insertDetails(JSONArray details, long notificationId) throws JSONException {
        ContentValues[] contentValues = new ContentValues[details.length()];
        for (int i = 0; i < details.length(); i++) {
            JSONObject objectDetail = details.getJSONObject(i);
            ContentValues contentDetailValues = new ContentValues();
            contentDetailValues.put(NOTIFICATION_ID, notificationId);
            // Optional keys are left out of the row, so those columns keep whatever the table
            // supplies.
            if (objectDetail.has("notification_segment_id")) {
                contentDetailValues.put(SEGMENT_ID, objectDetail.getString("notification_segment_id"));
            }
            contentDetailValues.put(NOTIFICATION_TYPE, objectDetail.getString("notification_type"));
            contentDetailValues.put(SEGMENT_TYPE, objectDetail.getString("notification_segment_type"));
            if (objectDetail.has("notification_data")) {
                // Stored as JSON text, which makeDetail parses back according to the segment type.
                contentDetailValues.put(NOTIFICATION_DATA, objectDetail.getJSONObject("notification_data").toString());
            }
            if (objectDetail.has("notification_allowed_control_count")) {
                contentDetailValues.put(ALLOWED_CONTROL_TYPE, objectDetail.getInt("notification_allowed_control_count"));
            }
            contentValues[i] = contentDetailValues;
        }
        Application.getResolver().bulkInsert(CONTENT_URI_DETAIL, contentValues);
    }

    public static CursorLoader getLoader(Context context, int serviceId) {
        // The service id is concatenated into the selection. No sort order is given.
        return new CursorLoader(context, CONTENT_URI, null, SERVICE_ID + "=" + serviceId, null, null);
    }

    public static CursorLoader getLoaderDetail(Context context, long notificationId) {
        return new CursorLoader(context, CONTENT_URI_DETAIL, null, NOTIFICATION_ID + "=" + notificationId, null, null);
    }

    /**
     * The parent row is matched by contact, channel text and service, but the details are matched
     * only by notificationId. The caller must pass the id of that same parent row.
     */
    public static void delete(String contact, NotificationChannel channel, int serviceId, long notificationId) {
        Application.getResolver().delete(CONTENT_URI, CONTACT + "=? AND " + CHANNEL + "=? AND " + SERVICE_ID + "=" + serviceId, new String[]{contact, channel.toString()});
        Application.getResolver().delete(CONTENT_URI_DETAIL, NOTIFICATION_ID + "=" + notificationId, null);
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
        Application.getResolver().delete(CONTENT_URI_DETAIL, null, null);
    }

    /**
     * Builds only the parent fields. details is left as the constructor sets it, and
     * getNotification fills it.
     */
    public static NotificationOld make(Cursor cursor) throws JSONException {
        NotificationOld notification = new NotificationOld(false);
        notification.channel = NotificationChannel.getChannel(cursor.getString(cursor.getColumnIndex(CHANNEL)));
        notification.contact = cursor.getString(cursor.getColumnIndex(CONTACT));
        notification.serviceId = cursor.getInt(cursor.getColumnIndex(SERVICE_ID));
        notification.customId = cursor.getInt(cursor.getColumnIndex(_ID));
        return notification;
    }

    public static NotificationDetail makeDetail(Cursor cursor) throws JSONException {
        NotificationDetail details = new NotificationDetail();
        details.segmentId = cursor.getString(cursor.getColumnIndex(SEGMENT_ID));
        details.segmentType = NotificationSegmentType.getType(cursor.getString(cursor.getColumnIndex(SEGMENT_TYPE)));
        details.type = NotificationType.getType(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TYPE)));
        details.allowedControlCount = cursor.getInt(cursor.getColumnIndex(ALLOWED_CONTROL_TYPE));
        details.temporary = cursor.getInt(cursor.getColumnIndex(TEMPORARY)) > 0;
        // data is assigned only when the column is non-null. Otherwise details.data keeps its
        // constructed value.
        if (!cursor.isNull(cursor.getColumnIndex(NOTIFICATION_DATA))) {
            String data = cursor.getString(cursor.getColumnIndex(NOTIFICATION_DATA));
            JSONObject dataObject = new JSONObject(data);
            details.data = new NotificationData();
            // Thermometer bounds that are missing become Integer.MIN_VALUE, and missing times
            // become null. For example, {"thermometer_high_value":30} gives a high of 30, a low of
            // MIN_VALUE and null from/to. Electrometer data requires electrometer_value, or a
            // JSONException is thrown. Other segment types get an empty NotificationData.
            switch (details.segmentType) {
                case thermometer:
                    if (dataObject.has("thermometer_high_value")) {
                        details.data.thermoHighValue = dataObject.getInt("thermometer_high_value");
                    } else {
                        details.data.thermoHighValue = Integer.MIN_VALUE;
                    }
                    if (dataObject.has("thermometer_low_value")) {
                        details.data.thermoLowValue = dataObject.getInt("thermometer_low_value");
                    } else {
                        details.data.thermoLowValue = Integer.MIN_VALUE;
                    }
                    if (dataObject.has("thermometer_notify_from")) {
                        details.data.thermoNotifyFrom = dataObject.getString("thermometer_notify_from");
                    } else {
                        details.data.thermoNotifyFrom = null;
                    }
                    if (dataObject.has("thermometer_notify_to")) {
                        details.data.thermoNotifyTo = dataObject.getString("thermometer_notify_to");
                    } else {
                        details.data.thermoNotifyTo = null;
                    }
                    break;
                case electrometer:
                    details.data.electrometerValue = dataObject.getInt("electrometer_value");
                    break;
                default:
                    break;

            }
        }
        return details;
    }

    /**
     * Returns null when no parent row has this _id, or when parsing a detail throws a
     * JSONException. The cursor is closed on every path.
     */
    public static NotificationOld getNotification(int customId) {
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, _ID + "=" + customId, null, null);
        try {
            if (cursor.moveToFirst()) {
                NotificationOld notification = make(cursor);
                // A second query fetches the details, so the returned object carries both the
                // parent and its detail rows.
                ArrayList<NotificationDetail> details = getNotificationDetails(customId);
                notification.details = details;
                return notification;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every detail row in provider order, or an empty list when there are none. A
     * JSONException from makeDetail propagates after the cursor is closed.
     */
    public static ArrayList<NotificationDetail> getNotificationDetails(int customId) throws JSONException {
        Cursor cursor = Application.getResolver().query(CONTENT_URI_DETAIL, null, NOTIFICATION_ID + "=" + customId, null, null);
        ArrayList<NotificationDetail> details = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    details.add(makeDetail(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return details;
    }

    public static void update(NotificationOld notification) throws JSONException {
        // With null details the stored detail rows stay as they are. With an empty list they are
        // all deleted and nothing is inserted.
        if (notification.details == null) {
            return;
        }
        // Deleting first keeps the old and new detail sets from mixing. Otherwise rows would be
        // duplicated each time this is called.
        Application.getResolver().delete(CONTENT_URI_DETAIL, NOTIFICATION_ID + "=" + notification.customId, null);
        ContentValues[] contentValues = new ContentValues[notification.details.size()];

        int i = 0;
        for (NotificationDetail detail : notification.details) {
            ContentValues contentDetailValues = new ContentValues();
            contentDetailValues.put(NOTIFICATION_ID, notification.customId);
            contentDetailValues.put(SEGMENT_ID, detail.segmentId);
            contentDetailValues.put(SEGMENT_TYPE, detail.segmentType.toString());
            contentDetailValues.put(NOTIFICATION_TYPE, detail.type.toString());
            contentDetailValues.put(ALLOWED_CONTROL_TYPE, detail.allowedControlCount);

            switch (detail.segmentType) {
                case thermometer:
                    JSONObject dataValue = new JSONObject();
                    // detail.data must be non-null for this segment type. In org.json, put with a
                    // null value removes the key, so null notify times are left out. makeDetail's
                    // has() checks then read them back as null, while MIN_VALUE bounds are written
                    // and read back unchanged.
                    dataValue.put("thermometer_low_value", detail.data.thermoLowValue);
                    dataValue.put("thermometer_high_value", detail.data.thermoHighValue);
                    dataValue.put("thermometer_notify_from", detail.data.thermoNotifyFrom);
                    dataValue.put("thermometer_notify_to", detail.data.thermoNotifyTo);
                    contentDetailValues.put(NOTIFICATION_DATA, dataValue.toString());

                    break;
                case electrometer:
                    JSONObject value = new JSONObject();
                    value.put("electrometer_value", detail.data.electrometerValue);
                    contentDetailValues.put(NOTIFICATION_DATA, value.toString());
                    break;
                // Other segment types write no data column, so makeDetail skips parsing for them.
                default:
                    break;

            }

            // i follows the iteration order of the list, so the array is filled from index 0 with
            // no gaps.
            contentValues[i] = contentDetailValues;
            i++;

        }
        Application.getResolver().bulkInsert(CONTENT_URI_DETAIL, contentValues);

    }

    /**
     * Returns true when no parent row in this service has the contact, whatever its channel.
     * String.valueOf turns a null contact into the text "null", which is then matched literally.
     */
    public static boolean isNotificationContactNew(String contact, int serviceId) {
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, CONTACT + "=? AND " + SERVICE_ID + "=" + serviceId, new String[]{String.valueOf(contact)}, null);
        boolean firstRecord;
        try {
            firstRecord = cursor.moveToFirst();
        } finally {
            cursor.close();
        }

        return !firstRecord;
    }
}

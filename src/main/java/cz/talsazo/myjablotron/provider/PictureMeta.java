/*
 * Keeps the content provider's picture table at CONTENT_URI in step with server JSON and turns its
 * rows into PictureItem objects. A user request first gets a placeholder row in the loading state,
 * keyed by its client id (insertNewRequest). updateClientId can re-key that row, and
 * updateNewRequest or updateNewVideoRequest then fill it with server data and set it to normal.
 * insert bulk-loads server lists and flags group heads, and the dismissAllLoaders variants clear
 * leftover pending rows. The loader methods build SQL selections over the same columns, and every
 * write goes through Application.getResolver().
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.DataNewest;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.PictureItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Column names and helpers for the picture table; the _ID column comes from BaseColumns.
 */
public class PictureMeta implements BaseColumns {

    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.talsazo.images";
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/images");

    /**
     * Server image id; a placeholder row holds the client id here until the server's reply
     * replaces it.
     */
    public static final String IMAGE_ID = "imageId";
    public static final String IMAGE_PATH = "imagePath";
    public static final String VIDEO_PATH = "videoPath";

    public static final String IS_CACHED = "isCached";

    public static final String HQ_REQUESTABLE = "hqRequestable";

    /**
     * Progress value written by updateProgress and read back as PictureItem.requestStatus.
     */
    public static final String REQUEST_STATUS = "requestStatus";
    /**
     * Position of an image within a group; 0 marks a single picture or a group head, which the
     * filtered loaders show.
     */
    public static final String IMAGE_INDEX = "imageIndex";

    private static final String SEGMENT_ID = "segmentId";
    private static final String SEGMENT_KEY = "segmentKey";

    public static final String SERVICE_ID = "serviceId";
    public static final String SERVICE_TYPE = "serviceType";

    /**
     * Stored in milliseconds; server seconds are multiplied by 1000 before they are written.
     */
    public static final String IMAGE_TIME = "imageTime";

    public final static String IMAGE_CONTENT_TYPE = "imageContentType";

    /**
     * Set only on index-0 rows whose id prefix was seen with a non-zero index in the same insert
     * batch.
     */
    public static final String IS_GROUP = "isGroup";

    /**
     * Client id of the request that created or reloads the row; updateProgress matches rows on
     * this column.
     */
    private static final String IMAGE_REQUEST_ID = "imageRequestId";

    private static final String ZONE_OFFSET = "zoneOffset";

    private static final String IMAGE_INFORMATION = "imageInformation";

    /**
     * Stores PictureItem.ImageState ordinals, so reordering that enum changes the meaning of rows
     * already stored.
     */
    private static final String IMAGE_STATE = "imageState";

    public static final String IMAGE_CONTENT_ID = "imageContentId";

    /**
     * Set by insertNewRequest and cleared by updatePictureState; dismissAllLoaders(ArrayList)
     * skips rows where it is set.
     */
    private static final String LOCKED_TO_DELETE = "lockedToDelete";

    private static final String IMAGE_HQ = "imageHq";

    private static final String IMAGE_SOURCE = "imageSource";

    /**
     * make data object from cursor.
     * @param cursor cursor pointing on row
     * @return return deserialized {@link PictureItem}
     */
    public static PictureItem make(Cursor cursor) {

        // Every column read below must be in the cursor; loaders built here pass a null
        // projection, which returns them all.
        PictureItem pictureItem = new PictureItem();

        pictureItem.imageContentId = cursor.getInt(cursor.getColumnIndex(PictureMeta.IMAGE_CONTENT_ID));
        pictureItem.imageHq = cursor.getInt(cursor.getColumnIndex(PictureMeta.IMAGE_HQ)) > 0;
        pictureItem.imageInformation = cursor.getString(cursor.getColumnIndex(PictureMeta.IMAGE_INFORMATION));
        pictureItem.imagePath = cursor.getString(cursor.getColumnIndex(PictureMeta.IMAGE_PATH));
        pictureItem.imageSource = cursor.getInt(cursor.getColumnIndex(PictureMeta.IMAGE_SOURCE));
        pictureItem.imageTime = cursor.getLong(cursor.getColumnIndex(PictureMeta.IMAGE_TIME));
        pictureItem.serviceId = cursor.getInt(cursor.getColumnIndex(PictureMeta.SERVICE_ID));
        pictureItem.serviceType = cursor.getString(cursor.getColumnIndex(PictureMeta.SERVICE_TYPE));
        // The stored ordinal indexes values(), so a value outside the enum's range throws instead
        // of mapping to a state.
        pictureItem.imageState = PictureItem.ImageState.values()[cursor.getInt(cursor.getColumnIndex(PictureMeta.IMAGE_STATE))];
        pictureItem.imageId = cursor.getString(cursor.getColumnIndex(PictureMeta.IMAGE_ID));

        pictureItem.segmentId = cursor.getString(cursor.getColumnIndex(PictureMeta.SEGMENT_ID));
        pictureItem.segmentKey = cursor.getString(cursor.getColumnIndex(PictureMeta.SEGMENT_KEY));
        pictureItem.zoneOffset = cursor.getLong(cursor.getColumnIndex(PictureMeta.ZONE_OFFSET));
        pictureItem.imageContentType = PictureItem.ImageContentType.getType(cursor.getString(cursor.getColumnIndex(PictureMeta.IMAGE_CONTENT_TYPE)));
        // Boolean columns come back as integers, and any value above 0 counts as true.
        pictureItem.isCached = cursor.getInt(cursor.getColumnIndex(PictureMeta.IS_CACHED)) > 0;
        pictureItem.hqRequestable = cursor.getInt(cursor.getColumnIndex(PictureMeta.HQ_REQUESTABLE)) > 0;
        pictureItem.index = cursor.getInt(cursor.getColumnIndex(PictureMeta.IMAGE_INDEX));
        pictureItem.isGroup = cursor.getInt(cursor.getColumnIndex(PictureMeta.IS_GROUP)) > 0;
        pictureItem.videoPath = cursor.getString(cursor.getColumnIndex(PictureMeta.VIDEO_PATH));
        pictureItem.requestStatus = cursor.getInt(cursor.getColumnIndex(PictureMeta.REQUEST_STATUS));

        return pictureItem;
    }

    /**
     * marks image as loading in hq.
     * @param imageId id of image to load as hq
     * @param clientId client id for request
     */
    public static void updateHqRequest(String imageId, String clientId){
        // The row keeps its id, and only the request id and the hqLoading state change, so
        // dismissAllLoaders can later revert it to normal.
        ContentValues values = new ContentValues();
        values.put(PictureMeta.IMAGE_REQUEST_ID, clientId);
        values.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.hqLoading.ordinal());
        Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{imageId});
    }

    /**
     * marks image as downloading to cloud.
     * @param imageId id of image to download
     * @param clientId client id for request
     */
    public static void updateDownloadToCloudRequest(String imageId, String clientId){
        // Same shape as updateHqRequest but with the downloadingToCloud state, which
        // getUndownloadedPictureCount also counts as pending.
        ContentValues values = new ContentValues();
        values.put(PictureMeta.IMAGE_REQUEST_ID, clientId);
        values.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.downloadingToCloud.ordinal());
        Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{imageId});
    }

    /**
     * Creates the placeholder row for a new request, keyed by the client id in both the id and
     * request-id columns, so later updates can find it by either.
     */
    public static void insertNewRequest(String clientId, String pin, int serviceId, String serviceType, String segmentKey, String segmentId){
        ContentValues values = new ContentValues();
        values.put(PictureMeta.IMAGE_ID, clientId);
        values.put(PictureMeta.IMAGE_TIME, clientId);
        values.put(PictureMeta.IMAGE_REQUEST_ID, clientId);
        values.put(PictureMeta.SERVICE_ID, serviceId);
        values.put(PictureMeta.SERVICE_TYPE, serviceType);
        // Loading rows are the ones getPeripheryNewCount counts and that dismissAllLoaders
        // deletes.
        values.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.loading.ordinal());
        values.put(PictureMeta.SEGMENT_ID, segmentId);
        values.put(PictureMeta.SEGMENT_KEY, segmentKey);
        values.put(PictureMeta.IMAGE_SOURCE, pin);
        // Keeps the placeholder out of dismissAllLoaders(ArrayList) until updatePictureState
        // unlocks it.
        values.put(PictureMeta.LOCKED_TO_DELETE, true);
        values.put(PictureMeta.IS_CACHED, true);
        // Index 0 lets the placeholder pass the imageIndex=0 filter of the JA100, JA10 and JA100F
        // loaders.
        values.put(PictureMeta.IMAGE_INDEX, 0);

        Application.getResolver().insert(CONTENT_URI, values);
    }

    /**
     * Re-keys a placeholder: both the id and the request id move from the old client id to the new
     * one, so later lookups by either column use the new value.
     */
    public static void updateClientId(String oldClientId, String newClientId) {
        ContentValues values = new ContentValues();
        values.put(PictureMeta.IMAGE_REQUEST_ID, newClientId);
        values.put(PictureMeta.IMAGE_ID, newClientId);
        Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{oldClientId});
    }

    /**
     * Besides setting the state, this clears the delete lock, so a row left in loading or
     * hqLoading becomes subject to dismissAllLoaders(ArrayList).
     */
    public static void updatePictureState(String imageId, PictureItem.ImageState state) {
        ContentValues values = new ContentValues();
        values.put(PictureMeta.IMAGE_STATE, state.ordinal());
        values.put(PictureMeta.LOCKED_TO_DELETE, false);
        Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{imageId});
    }

    /**
     * updates the requested picture row with the picture received from server.
     *
     * @param jsonObject json message from server
     */
    public static void updateNewRequest(JSONObject jsonObject) throws JSONException {
        // Derives the HQ flag from "image_hq" when present, else from whether "request_type"
        // equals "hqPhoto"; the flag picks both the fields written and how the row is matched.
        boolean isHq;

        if (jsonObject.has("image_hq")) {
            isHq = jsonObject.getBoolean("image_hq");
        } else {
            isHq = jsonObject.getString("request_type").equals("hqPhoto");
        }

        ContentValues values = new ContentValues();

        values.put(PictureMeta.IMAGE_REQUEST_ID, jsonObject.getString("client_id"));

        // A normal reply swaps the client-id placeholder for the server image id and marks it
        // HQ-requestable; an HQ reply keeps the existing id and only sets imageHq.
        if (!isHq) {
            values.put(PictureMeta.IMAGE_ID, jsonObject.getString("image_id"));
            values.put(PictureMeta.HQ_REQUESTABLE, true);
        } else {
            values.put(PictureMeta.IMAGE_HQ, true);
        }

        // Example: an image_time of 1200 seconds is stored as 1200000 milliseconds.
        values.put(PictureMeta.IMAGE_TIME, jsonObject.getLong("image_time") * 1000);
        values.put(PictureMeta.IMAGE_PATH, jsonObject.getString("image_path"));

        // Returning to normal ends the loading or hqLoading state, so the dismiss methods no
        // longer touch this row.
        values.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.normal.ordinal());

        if(jsonObject.has("image_information"))
        values.put(PictureMeta.IMAGE_INFORMATION, jsonObject.getString("image_information"));

        // An HQ reload updates the row already stored under the server image id; the second
        // attempt covers a row still keyed by its client id.
        if (isHq) { // picture is hq. its id has to be equal.
            int result = Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{jsonObject.getString("image_id")});

            if (result == 0 && jsonObject.has("client_id")) { // try again. with client id instead of image id.
                result = Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{jsonObject.getString("client_id")});
                Log.e(null, "updateNewRequest:" + result);
            }

        } else { // picture is not hq. its client id has to be equal.

            try {

                // The match uses the client id because insertNewRequest stored it in the id
                // column, and the same update then replaces it with the server image id.
                int result = Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{jsonObject.getString("client_id")});
                Log.e(null, "updateNewRequest:" + result);
            } catch (SQLiteConstraintException e) {
                Log.e(null, "updateNewRequest FAILED:" + e);
                e.printStackTrace();
                // When the update breaks a table constraint, the placeholder row is removed
                // instead, and any other row is left as it is.
                Application.getResolver().delete(CONTENT_URI, PictureMeta.IMAGE_ID + "=?", new String[]{jsonObject.getString("client_id")});
            }
        }
    }

    /**
     * Returns whether at least one row in the loading state has the given source, not a number,
     * despite the method name.
     */
    public static boolean getPeripheryNewCount(String cameraId) {
        String selection = PictureMeta.IMAGE_STATE + "=" +
                PictureItem.ImageState.loading.ordinal() + " AND " +
                PictureMeta.IMAGE_SOURCE + "=" + cameraId;

        // count(*) yields one row; its first column is read below, and an empty cursor gives
        // false.
        Cursor cursor = Application.getResolver().query(PictureMeta.CONTENT_URI,
                new String[]{"count(*) AS count"}, selection, null, null);

        try {
            if (!cursor.moveToFirst()) {
                return false;
            }

            return cursor.getInt(0) > 0;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts rows in any of the three pending states: loading, hqLoading or downloadingToCloud.
     */
    public static int getUndownloadedPictureCount() {
        int count = 0;
        String selection = PictureMeta.IMAGE_STATE + "=" +
                PictureItem.ImageState.loading.ordinal() + " OR " +
                PictureMeta.IMAGE_STATE + "=" +
                PictureItem.ImageState.hqLoading.ordinal() + " OR " +
                PictureMeta.IMAGE_STATE + "=" +
                PictureItem.ImageState.downloadingToCloud.ordinal();

        Cursor cursor = Application.getResolver().query(PictureMeta.CONTENT_URI,
                new String[]{"count(*) AS count"}, selection, null, null);

        try {
            if (!cursor.moveToFirst()) {
                return count;
            }

            // The count(*) result; 0 is returned only if the cursor has no row.
            return cursor.getInt(0);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * bulk insert to content provider.
     *
     * @param jsonArray array, that contains picture objects for insertion.
     * @throws JSONException thrown on corrupted json.
     */
    public static void insert(JSONArray jsonArray) throws JSONException {

        // One ContentValues per JSON element, filled in order, so the array passed to bulkInsert
        // has no gaps.
        ContentValues[] contentValues = new ContentValues[jsonArray.length()];
        HashSet<String> groups = new HashSet<>();
        int length = jsonArray.length();

        List<Integer> refreshPirs = new ArrayList<>();

        for (int index = 0; index < length; index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            Log.e("PictureItemData", jsonObject.toString());

            ContentValues values = new ContentValues();

            int image_index = 0;
            // get throws if "image_index" is missing; any non-Integer value, such as a string or a
            // JSON null, is stored as index 0 and does not mark a group.
            Object imageIndexO = jsonObject.get("image_index");

            if (imageIndexO instanceof Integer) {
                image_index = (int) imageIndexO;
                values.put(PictureMeta.IMAGE_INDEX, image_index);
            } else {
                values.put(PictureMeta.IMAGE_INDEX, 0);
            }

            String imageId = jsonObject.getString("image_id");
            values.put(PictureMeta.IMAGE_ID, imageId);

            // Unlike the optional keys tested with has() below, the keys read here directly must
            // be present or a JSONException aborts the whole batch before anything is inserted.
            values.put(PictureMeta.IS_CACHED, jsonObject.getBoolean("image_cached"));

            if (jsonObject.has("image_hq_requestable")) {
                values.put(PictureMeta.HQ_REQUESTABLE, jsonObject.getBoolean("image_hq_requestable"));
            }

            values.put(PictureMeta.IMAGE_INFORMATION, jsonObject.getString("image_information"));
            values.put(PictureMeta.SERVICE_ID, jsonObject.getInt("service_id"));
            values.put(PictureMeta.IMAGE_CONTENT_TYPE, jsonObject.getString("image_content_type"));
            values.put(PictureMeta.SERVICE_TYPE, jsonObject.getString("service_type"));
            values.put(PictureMeta.IMAGE_PATH, jsonObject.getString("image_path"));
            values.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.normal.ordinal());
            values.put(PictureMeta.IMAGE_TIME, jsonObject.getLong("image_time") * 1000);
            values.put(PictureMeta.IMAGE_CONTENT_ID, jsonObject.getInt("image_content_id"));

            if (jsonObject.has("image_hq")) {
                values.put(PictureMeta.IMAGE_HQ, jsonObject.getBoolean("image_hq"));
            }

            int source;

            // isNull is true both for a JSON null and for a missing key, and either case gets the
            // value -1.
            if(jsonObject.isNull("image_source")){
                source = -1;
            }else{
                source = jsonObject.getInt("image_source");
            }

            values.put(PictureMeta.IMAGE_SOURCE, source);
            refreshPirs.add(source);

            if (jsonObject.has("video_path")) {
                values.put(PictureMeta.VIDEO_PATH, jsonObject.getString("video_path"));
            }

            if (jsonObject.has("request_status")) {
                values.put(PictureMeta.REQUEST_STATUS, jsonObject.getInt("request_status"));
            }

            // The device's zone offset is copied onto each row, and 0 is used when no device with
            // this service id is stored.
            Device device = DeviceMeta.getDevice(jsonObject.getInt("service_id"));

            long zoneOffset;
            if(device == null){
                zoneOffset = 0;
            }else{
                zoneOffset = device.zoneOffset;
            }

            values.put(PictureMeta.ZONE_OFFSET, zoneOffset);

            // Looks up the newest-time record for this service, type and source; the last argument
            // 1 is passed the same way on each of these calls.
            DataNewest dataNewest = DataNewestMeta.getNewestTime(jsonObject.getInt("service_id"),
                    jsonObject.getString("service_type"),
                    source+"",
                    1);

            if(dataNewest == null){
                // insert newest time
                DataNewestMeta.insert(0,jsonObject.getLong("image_time"),
                        source+"", jsonObject.getInt("service_id"), jsonObject.getString("service_type"), 1);
            }else{
                // Compares the stored time against the image time in milliseconds, so only a newer
                // image rewrites the record that has this id.
                if(dataNewest.time < jsonObject.getLong("image_time") * 1000){
                    // update newest time
                    DataNewestMeta.insert(dataNewest.id, jsonObject.getLong("image_time"),
                            source+"", jsonObject.getInt("service_id"), jsonObject.getString("service_type"), 1);
                }
            }

            // Example: imageId "abc_3" with index 2 gives indexOf 3 and the prefix "abc_"; an id
            // without "_" gives the empty prefix.
            if (image_index != 0) {
                int index_ = imageId.indexOf("_");
                String sub = imageId.substring(0, index_ + 1);
                groups.add(sub);
            }

            contentValues[index] = values;
        }

        // A single bulkInsert call covers the whole batch after all JSON has been parsed.
        Application.getResolver().bulkInsert(CONTENT_URI, contentValues);

        // Runs after bulkInsert so the group heads (index 0) of this batch already exist. The
        // prefix is escaped, so "_" in it matches only itself.
        for (String group : groups) {
            ContentValues values = new ContentValues();
            values.put(PictureMeta.IS_GROUP, true);
            Application.getResolver().update(CONTENT_URI, values, PictureMeta.IMAGE_ID + " LIKE ? ESCAPE '\\' AND " +
                    PictureMeta.IMAGE_INDEX + "=?", new String[]{escapeLike(group) + "%", String.valueOf(0)});
        }
    }

    /**
     * Removes every picture row, whatever its state or lock.
     */
    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * get loader for picture page
     * @param context context, used for creating loader
     * @param serviceId service id of talsazo device
     * @param serviceType service type of talsazo device
     * @param sources array of selected sensor pins, only logged
     * @return pictures ordered by time
     */
    public static Loader<Cursor> getLoader(Context context, int serviceId,
                                           Device.DeviceType serviceType, List<Integer> sources) {

        // Starts empty and gets at most one clause, chosen by serviceType below.
        String selection = "";

        if (serviceType == Device.DeviceType.JA100 || serviceType == Device.DeviceType.JA10 || serviceType == Device.DeviceType.JA100F) {
            // JA100, JA10 and JA100F pictures come in groups, so only index-0 rows are shown and
            // the rest open through getGroupLoader.
            selection += PictureMeta.IMAGE_INDEX + "=0";
        }

        if(serviceType == null) {
            // With no type, 'ja100' rows are limited to group heads while every other service type
            // keeps all rows.
            selection += "(" + PictureMeta.SERVICE_TYPE + "= 'ja100' AND " + PictureMeta.IMAGE_INDEX + "=0) OR "
                    + PictureMeta.SERVICE_TYPE + "!='ja100'";
        }

        // filter by selected pirs, it is not applied to the query
        String sourcesSelection = "";

        if(sources != null && sources.size() > 0){

            // Example: sources [3, 7] build "imageSource=3 OR imageSource=7", which is only
            // logged.
            for(int index = 0; index < sources.size(); index++){

                if(index != 0){
                    sourcesSelection += " OR ";
                }

                sourcesSelection += PictureMeta.IMAGE_SOURCE + "=" + String.valueOf(sources.get(index));
            }
        }

        Log.e("getLoader","filter pirs request: " + sourcesSelection);

        // pictures of all services
        if (serviceId == -1) {

            Log.e("getLoaderDatabase","filter pirs request: " + selection);

            // Time descending, with the image id breaking ties so rows with the same time keep a
            // stable order.
            return new CursorLoader(context, PictureMeta.CONTENT_URI, null,
                    selection, null,
                    PictureMeta.IMAGE_TIME + " DESC, " + PictureMeta.IMAGE_ID + " DESC");

        } else { // pictures of a single service

            // Example: serviceId 5 and JA100 give "serviceId=5 AND
            // serviceType='<serviceType.toString()>' AND imageIndex=0"; other types omit the final
            // clause.
            selection = PictureMeta.SERVICE_ID + "=" + serviceId + " AND " +
                    PictureMeta.SERVICE_TYPE + "='" + serviceType.toString() + "'" + (selection.length() > 0 ? " AND " : "") + selection;

            Log.e("getLoaderDatabase","filter pirs request: " + selection);

            return new CursorLoader(context, PictureMeta.CONTENT_URI, null,
                    selection, null,
                    PictureMeta.IMAGE_TIME + " DESC, " + PictureMeta.IMAGE_ID + " DESC");
        }
    }

    /**
     * get loader for picture history
     * @param context context, used for creating loader
     * @param serviceId service id of talsazo device
     * @param serviceType service type of talsazo device
     * @param reqVideo include videos
     * @param reqImage include images
     * @return pictures ordered by time
     */
    public static Loader<Cursor> getHistoryLoader(Context context, int serviceId,
                                           Device.DeviceType serviceType, boolean reqVideo, boolean reqImage) {
        String selection = "";

        // Same group-head rule as getLoader.
        if (serviceType == Device.DeviceType.JA100 || serviceType == Device.DeviceType.JA10 || serviceType == Device.DeviceType.JA100F) {
            selection += PictureMeta.IMAGE_INDEX + "=0";
        }

        String type = "";

        // Both flags match either content-type prefix, one flag matches only its own, and neither
        // flag adds no type filter.
        if(reqImage && reqVideo){
            type = " AND (" + PictureMeta.IMAGE_CONTENT_TYPE + " LIKE '" + PictureItem.ImageContentType.video.getText()+"%'" +
                    " OR " + PictureMeta.IMAGE_CONTENT_TYPE + " LIKE '" + PictureItem.ImageContentType.image.getText()+"%')";
        }else if(reqImage){
            type = " AND " + PictureMeta.IMAGE_CONTENT_TYPE + " LIKE '" + PictureItem.ImageContentType.image.getText()+"%'";
        }else if(reqVideo){
            type = " AND " + PictureMeta.IMAGE_CONTENT_TYPE + " LIKE '" + PictureItem.ImageContentType.video.getText()+"%'";
        }

        // The type clause starts with " AND ", so it joins directly after the service clauses.
        String restriction =
                PictureMeta.SERVICE_ID + "=" + serviceId + " AND " +
                PictureMeta.SERVICE_TYPE + "='" + serviceType.toString() + "'" + (selection.length() > 0 ? " AND " : "") + selection + type;

        return new CursorLoader(context, PictureMeta.CONTENT_URI, null,
                restriction, null,
                PictureMeta.IMAGE_TIME + " DESC, " + PictureMeta.IMAGE_ID + " DESC");
    }

    /**
     * get newest picture of the service
     * @param context context, used for querying
     * @param serviceId service id of talsazo device
     * @param serviceType service type of talsazo device
     * @return newest picture or null
     */
    public static PictureItem getFirstPicture(Context context, int serviceId,
                                                  Device.DeviceType serviceType) {
        String selection = "";

        if (serviceType == Device.DeviceType.JA100 || serviceType == Device.DeviceType.JA10 || serviceType == Device.DeviceType.JA100F) {
            selection += PictureMeta.IMAGE_INDEX + "=0";
        }

        String restriction =
                PictureMeta.SERVICE_ID + "=" + serviceId + " AND " +
                        PictureMeta.SERVICE_TYPE + "='" + serviceType.toString() + "'" + (selection.length() > 0 ? " AND " : "") + selection;

        // LIMIT 1 rides on the sort-order argument, so the query returns at most the newest row.
        Cursor cursor = context.getContentResolver().query(PictureMeta.CONTENT_URI, null,
                restriction, null,
                PictureMeta.IMAGE_TIME + " DESC LIMIT 1" );

        try{
            // An empty result returns null; the finally block closes the cursor on both paths.
            if(cursor.moveToFirst()){
                return PictureMeta.make(cursor);
            }

            return null;
        }finally {
            cursor.close();
        }
    }

    /**
     * Loads every image sharing the id's prefix up to and including the first "_", with the
     * highest index first.
     */
    public static Loader<Cursor> getGroupLoader(Context context, String id) {
        int index_ = id.indexOf("_");
        // Example: "abc_0" gives "abc_", which escapeLike turns into "abc\_" so the pattern
        // "abc\_%" matches only ids that begin with "abc_".
        String sub = id.substring(0, index_+1);

        return new CursorLoader(context, PictureMeta.CONTENT_URI, null,
                PictureMeta.IMAGE_ID + " LIKE ? ESCAPE '\\'", new String[]{escapeLike(sub) + "%"},
                PictureMeta.IMAGE_INDEX + " DESC, " + PictureMeta.IMAGE_ID + " DESC");
    }

    /**
     * Backslashes are doubled first so the escapes added for "%" and "_" are not themselves
     * escaped again; example: "a_b%" becomes "a\_b\%".
     */
    private static String escapeLike(String value) {
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    public static Loader<Cursor> getLoaderNeqHq(Context context, String id) {
        // Matches one row by its exact image id, with no sort order.
        return new CursorLoader(context, PictureMeta.CONTENT_URI, null,
                PictureMeta.IMAGE_ID + "=?", new String[]{id}, null);
    }

    /**
     * Reverts every hqLoading row to normal and deletes every loading placeholder, ignoring the
     * delete lock.
     */
    public static void dismissAllLoaders() {
        ContentValues newValue = new ContentValues();
        newValue.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.normal.ordinal());
        Application.getResolver().update(PictureMeta.CONTENT_URI, newValue, PictureMeta.IMAGE_STATE + "=" + PictureItem.ImageState.hqLoading.ordinal(), null);
        Application.getResolver().delete(PictureMeta.CONTENT_URI, PictureMeta.IMAGE_STATE + "=" + PictureItem.ImageState.loading.ordinal(), null);
    }

    /**
     * Same cleanup as dismissAllLoaders(), but it spares rows whose id is in ids and rows that
     * still hold the delete lock.
     */
    public static void dismissAllLoaders(ArrayList<String> ids) {
        String in = PictureMeta.IMAGE_ID + " NOT IN (";

        // Each id is quoted by sqlEscapeString; the trailing comma is cut below. Example:
        // ["a","b"] gives "imageId NOT IN ('a','b')".
        for (String item : ids) {
            in += DatabaseUtils.sqlEscapeString(item) + ",";
        }

        in = ((in.lastIndexOf(",") != -1) ? in.substring(0, in.lastIndexOf(",")) : in) + ")";

        ContentValues newValue = new ContentValues();
        newValue.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.normal.ordinal());
        Application.getResolver().update(PictureMeta.CONTENT_URI, newValue, PictureMeta.IMAGE_STATE + "=" + PictureItem.ImageState.hqLoading.ordinal() + " AND " + in + " AND " + PictureMeta.LOCKED_TO_DELETE + "=0", null);
        Application.getResolver().delete(PictureMeta.CONTENT_URI, PictureMeta.IMAGE_STATE + "=" + PictureItem.ImageState.loading.ordinal() + " AND " + in + " AND " + PictureMeta.LOCKED_TO_DELETE + "=0", null);
    }

    /**
     * Matches on the request id, so a placeholder is found by the client id it was created with.
     */
    public static void updateProgress(String imageId, int progress) {
        ContentValues newValue = new ContentValues();
        newValue.put(PictureMeta.REQUEST_STATUS, progress);
        Application.getResolver().update(PictureMeta.CONTENT_URI, newValue, PictureMeta.IMAGE_REQUEST_ID + "=?", new String[] {imageId});
    }

    /**
     * Fills a finished video request found by its server image id, setting both paths, its
     * progress, the cached flag and the normal state.
     */
    public static void updateNewVideoRequest(JSONObject message) throws JSONException{
        ContentValues values = new ContentValues();

        values.put(PictureMeta.IMAGE_REQUEST_ID, message.getString("client_id"));
        values.put(PictureMeta.IMAGE_TIME, message.getLong("image_time") * 1000);
        values.put(PictureMeta.IMAGE_PATH, message.getString("image_path"));
        values.put(PictureMeta.VIDEO_PATH, message.getString("video_path"));
        values.put(PictureMeta.REQUEST_STATUS, message.getInt("request_status"));
        values.put(PictureMeta.IMAGE_STATE, PictureItem.ImageState.normal.ordinal());
        values.put(PictureMeta.IS_CACHED, true);

        Application.getResolver().update(PictureMeta.CONTENT_URI, values, PictureMeta.IMAGE_ID + "=?", new String[]{message.getString("image_id")});
    }
}

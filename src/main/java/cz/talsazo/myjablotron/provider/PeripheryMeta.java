/*
 * Maps periphery records between server JSON, a content provider table at CONTENT_URI, and
 * Periphery model objects. The insert method turns a JSON array into rows, update rewrites one row
 * from a JSON object, and make reads a cursor row back into a Periphery for getPeriphery, getPIR
 * and the Cursor loaders. Each row carries two ids: the provider _ID, taken from the JSON key
 * periphery_db_id, and the PERIPHERY_DB_ID column, taken from the JSON key periphery_id. Name,
 * type and location title are also stored as copies passed through Utils.getASCIIString, so the
 * search query can match those copies with LIKE. All database access goes through the shared
 * resolver returned by Application.getResolver.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Periphery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeripheryMeta implements BaseColumns
{
    /**
     * Column for the JSON periphery_id; the same string is also used as a JSON key in update and
     * insert, where it supplies the provider _ID instead.
     */
    public static final String PERIPHERY_DB_ID = "periphery_db_id";
    private static final String SEGMENT_ID = "segmentId";
    private static final String SERVICE_ID = "serviceId";
    private static final String SERVICE_TYPE = "serviceType";
    private static final String PERIPHERY_NAME = "peripheryName";
    /**
     * Copy of the name passed through Utils.getASCIIString; it is written next to PERIPHERY_NAME
     * and only read by the search query, and the other _ASCII columns follow the same pattern.
     */
    private static final String PERIPHERY_NAME_ASCII = "peripheryName_ascii";
    private static final String INDEX = "periphery_index";
    private static final String SEGMENT_KEY = "segmentKey";

    /**
     * Permission columns store the booleans put into ContentValues; make reads them back as
     * integers greater than zero, and the three media names here also serve as the JSON keys that
     * insert reads.
     */
    private static final String PERMISSION_VIEW_MEDIA = "view_media";
    private static final String PERMISSION_REQUEST_PICTURE = "request_picture";
    private static final String PERMISSION_REQUEST_LIVE_STREAM = "request_live_stream";
    private static final String PERMISSION_CHANGE_STATUS_ACTIVATE = "permission_change_status_activate";
    private static final String PERMISSION_CHANGE_STATUS_DEACTIVATE = "permission_change_status_deactivate";
    private static final String PERMISSION_CHANGE_STATUS_DISABLE = "permission_change_status_disable";
    private static final String PERMISSION_DETAIL = "permission_detail";

    /**
     * Holds the raw status string from JSON; make converts it with
     * Periphery.PeripheryStatus.getType.
     */
    private static final String STATUS = "status";
    private static final String PERIPHERY_TYPE = "periphery_type";
    private static final String PERIPHERY_TYPE_ASCII = "periphery_type_ascii";
    private static final String SUMMARY_HEADLINE = "summary_headline";
    private static final String SUMMARY_TEXT = "summary_text";
    private static final String MESSAGE = "message";
    private static final String LOCATION_TITLE = "location_title";
    private static final String LOCATION_TITLE_ASCII = "location_title_ascii";
    private static final String LOCATION_ID = "location_id";

    /**
     * Every query, insert, update and delete in this class targets this table URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/periphery");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.peripheries";

    public PeripheryMeta()
    {
    }

    /**
     * The caller must already have moved the cursor to a row. Columns are looked up by name, so
     * the cursor's projection has to include every column read here; the loaders and lookups below
     * pass a null projection to get all of them. Flag columns become true only when their integer
     * value is above zero.
     */
    public static Periphery make(Cursor c)
    {
        Periphery periphery = new Periphery();
        periphery.peripheryId = c.getString(c.getColumnIndex(BaseColumns._ID));
        periphery.peripheryDBId = c.getInt(c.getColumnIndex(PERIPHERY_DB_ID));
        periphery.peripheryName = c.getString(c.getColumnIndex(PERIPHERY_NAME));
        periphery.segmentId = c.getString(c.getColumnIndex(SEGMENT_ID));
        periphery.serviceId = c.getInt(c.getColumnIndex(SERVICE_ID));
        periphery.serviceType = c.getString(c.getColumnIndex(SERVICE_TYPE));
        periphery.segmentKey = c.getString(c.getColumnIndex(SEGMENT_KEY));

        periphery.permissionViewMedia = c.getInt(c.getColumnIndex(PERMISSION_VIEW_MEDIA)) > 0;
        periphery.permissionRequestPicture = c.getInt(c.getColumnIndex(PERMISSION_REQUEST_PICTURE)) > 0;
        periphery.permissionRequestLiveStream = c.getInt(c.getColumnIndex(PERMISSION_REQUEST_LIVE_STREAM)) > 0;

        // The stored string is turned back into the status type here rather than when it is
        // written.
        periphery.status = Periphery.PeripheryStatus.getType(c.getString(c.getColumnIndex(STATUS)));
        periphery.peripheryType = c.getString(c.getColumnIndex(PERIPHERY_TYPE));
        periphery.summaryHeadline = c.getString(c.getColumnIndex(SUMMARY_HEADLINE));
        periphery.summaryText = c.getString(c.getColumnIndex(SUMMARY_TEXT));
        periphery.message = c.getString(c.getColumnIndex(MESSAGE));
        periphery.locationTitle = c.getString(c.getColumnIndex(LOCATION_TITLE));
        periphery.locationID = c.getInt(c.getColumnIndex(LOCATION_ID));

        periphery.permissionChangeStatusActivate = c.getInt(c.getColumnIndex(PERMISSION_CHANGE_STATUS_ACTIVATE)) > 0;
        periphery.permissionChangeStatusDeactivate = c.getInt(c.getColumnIndex(PERMISSION_CHANGE_STATUS_DEACTIVATE)) > 0;
        periphery.permissionChangeStatusDisable = c.getInt(c.getColumnIndex(PERMISSION_CHANGE_STATUS_DISABLE)) > 0;
        periphery.permissionDetail = c.getInt(c.getColumnIndex(PERMISSION_DETAIL)) > 0;
        periphery.peripheryIndex = c.getInt(c.getColumnIndex(INDEX));

        return periphery;
    }

    /**
     * Rewrites the row whose _ID equals the JSON periphery_db_id. The keys service_id, service and
     * periphery_name are required: getInt and getString throw JSONException when one is missing,
     * before anything is written. The periphery_id, index, permissions and location blocks are put
     * only when present, so columns for absent blocks keep their old values. Segment id and
     * segment key are never changed here.
     */
    public static void update(JSONObject updated) throws JSONException
    {
        Log.e("PeripheryListCheck", "update: " + updated.toString());

        ContentValues values = new ContentValues();
        JSONObject object;
        // Read first, so a missing row id aborts the update before any values are built.
        int id = updated.getInt(PERIPHERY_DB_ID);

        if (!updated.isNull("periphery_id"))
        {
            values.put(PERIPHERY_DB_ID, updated.getInt("periphery_id"));
        }
        values.put(SERVICE_ID, updated.getInt("service_id"));
        values.put(SERVICE_TYPE, updated.getString("service"));
        values.put(PERIPHERY_NAME, updated.getString("periphery_name"));
        values.put(PERIPHERY_NAME_ASCII, Utils.getASCIIString(updated.getString("periphery_name")));
        if (!updated.isNull("index"))
        {
            values.put(INDEX, updated.getInt("index"));
        }

        // Each flag uses optBoolean, so a missing permission key is written as false instead of
        // failing.
        if (!updated.isNull("permissions"))
        {
            object = updated.getJSONObject("permissions");
            values.put(PERMISSION_VIEW_MEDIA, object.optBoolean("view_media"));
            values.put(PERMISSION_REQUEST_PICTURE, object.optBoolean("request_picture"));
            values.put(PERMISSION_REQUEST_LIVE_STREAM, object.optBoolean("request_live_stream"));

            values.put(PERMISSION_CHANGE_STATUS_ACTIVATE, object.optBoolean("change_status_activate"));
            values.put(PERMISSION_CHANGE_STATUS_DEACTIVATE, object.optBoolean("change_status_deactivate"));
            values.put(PERMISSION_CHANGE_STATUS_DISABLE, object.optBoolean("change_status_disable"));
            values.put(PERMISSION_DETAIL, object.optBoolean("detail"));
        }
        // A missing location id is stored as 0. A null title clears both title columns to empty
        // strings.
        if (!updated.isNull("location"))
        {
            object = updated.getJSONObject("location");
            values.put(LOCATION_ID, object.optInt("id"));
            if (!object.isNull("title"))
            {
                values.put(LOCATION_TITLE, object.optString("title"));
                values.put(LOCATION_TITLE_ASCII, Utils.getASCIIString(object.optString("title")));
            }
            else
            {
                values.put(LOCATION_TITLE, "");
                values.put(LOCATION_TITLE_ASCII, "");
            }
        }
        // Type and status use optString, so missing keys are stored as empty strings.
        values.put(PERIPHERY_TYPE, updated.optString("type"));
        values.put(PERIPHERY_TYPE_ASCII, Utils.getASCIIString(updated.optString("type")));
        values.put(STATUS, updated.optString("status"));

        // The column name constants match the JSON keys. An absent, null or empty value is stored
        // as "", so an earlier headline is cleared rather than kept; the same rule applies to
        // summary text and message below.
        if (!updated.isNull(SUMMARY_HEADLINE) && !TextHelper.isEmpty(updated.optString(SUMMARY_HEADLINE)))
        {
            values.put(SUMMARY_HEADLINE, updated.optString(SUMMARY_HEADLINE));
        }
        else
        {
            values.put(SUMMARY_HEADLINE, "");
        }

        if (!updated.isNull(SUMMARY_TEXT) && !TextHelper.isEmpty(updated.optString(SUMMARY_TEXT)))
        {
            values.put(SUMMARY_TEXT, updated.optString(SUMMARY_TEXT));
        }
        else
        {
            values.put(SUMMARY_TEXT, "");
        }

        if (!updated.isNull(MESSAGE) && !TextHelper.isEmpty(updated.optString(MESSAGE)))
        {
            values.put(MESSAGE, updated.optString(MESSAGE));
        }
        else
        {
            values.put(MESSAGE, "");
        }

        // Only existing rows are changed, and the count is just logged because update returns
        // nothing. A row that does not exist is not created here.
        int count = Application.getResolver().update(CONTENT_URI, values, BaseColumns._ID + "="
            + id, null);
        Log.e("PeripheryCheck", "update OK: " + count + " records updated. status: " + updated.optString("status") + ", id: " + id + ", service_id: " + updated.getInt("service_id"));

    }

    /**
     * Builds one ContentValues per array element and writes them all in a single bulkInsert call.
     * Unlike update, it sets _ID from periphery_db_id when that key is present. It stores service,
     * segment_id, periphery_name and segment_key only when they are non-empty, yet reads each with
     * getString, which throws if the key is absent.
     */
    public static void insert(JSONArray array) throws JSONException
    {
        int length = array.length();
        JSONObject object, temp;
        // The loop fills every slot up to length, so no null entry reaches bulkInsert.
        ContentValues[] values = new ContentValues[length];

        for (int i = 0; i < length; i++)
        {
            object = array.getJSONObject(i);
            ContentValues value = new ContentValues();
            if (!object.isNull("periphery_id"))
            {
                value.put(PERIPHERY_DB_ID, object.getInt("periphery_id"));
            }
            if (!object.isNull(PERIPHERY_DB_ID))
            {
                value.put(BaseColumns._ID, object.getInt(PERIPHERY_DB_ID));
            }
            value.put(SERVICE_ID, object.getInt("service_id"));
            // Empty strings are skipped, so these columns are left unset rather than stored as "".
            if (!TextHelper.isEmpty(object.getString("service")))
            {
                value.put(SERVICE_TYPE, object.getString("service"));
            }
            if (!TextHelper.isEmpty(object.getString("segment_id")))
            {
                value.put(SEGMENT_ID, object.getString("segment_id"));
            }
            if (!TextHelper.isEmpty(object.getString("periphery_name")))
            {
                value.put(PERIPHERY_NAME, object.getString("periphery_name"));
                value.put(PERIPHERY_NAME_ASCII, Utils.getASCIIString(object.getString("periphery_name")));
            }

            if (!object.isNull("index"))
            {
                value.put(INDEX, object.getInt("index"));
            }

            if (!TextHelper.isEmpty(object.getString("segment_key")))
            {
                value.put(SEGMENT_KEY, object.getString("segment_key"));
            }

            // The first three flags are read with the column constants as keys; the rest use the
            // prefix-free JSON names. A missing key yields false.
            if (!object.isNull("permissions"))
            {
                temp = object.getJSONObject("permissions");
                value.put(PERMISSION_VIEW_MEDIA, temp.optBoolean(PERMISSION_VIEW_MEDIA));
                value.put(PERMISSION_REQUEST_PICTURE, temp.optBoolean(PERMISSION_REQUEST_PICTURE));
                value.put(PERMISSION_REQUEST_LIVE_STREAM, temp.optBoolean(PERMISSION_REQUEST_LIVE_STREAM));
                value.put(PERMISSION_CHANGE_STATUS_ACTIVATE, temp.optBoolean("change_status_activate"));
                value.put(PERMISSION_CHANGE_STATUS_DEACTIVATE, temp.optBoolean("change_status_deactivate"));
                value.put(PERMISSION_CHANGE_STATUS_DISABLE, temp.optBoolean("change_status_disable"));
                value.put(PERMISSION_DETAIL, temp.optBoolean("detail"));
            }
            // A missing location id is stored as 0.
            if (!object.isNull("location"))
            {
                temp = object.getJSONObject("location");
                value.put(LOCATION_ID, temp.optInt("id"));
                value.put(LOCATION_TITLE, temp.optString("title"));
                value.put(LOCATION_TITLE_ASCII, Utils.getASCIIString(temp.optString("title")));
            }
            value.put(PERIPHERY_TYPE, object.optString("type"));
            value.put(PERIPHERY_TYPE_ASCII, Utils.getASCIIString(object.optString("type")));
            // Summary, message, type and status are always written; a missing key gives an empty
            // string.
            value.put(STATUS, object.optString("status"));
            value.put(SUMMARY_HEADLINE, object.optString("summary_headline"));
            value.put(SUMMARY_TEXT, object.optString("summary_text"));
            value.put(MESSAGE, object.optString("message"));

            values[i] = value;
        }

        // An empty array skips the provider call, but the success line is logged either way.
        if (values.length > 0)
        {
            Application.getResolver().bulkInsert(CONTENT_URI, values);
        }

        Log.e("PeripheryCheck", "insert OK");

    }

    /**
     * Keeps only the rows whose _ID is in idList and deletes all others by joining one _ID!=id
     * test per id with AND. For example, [3, 7] builds "_id!=3 AND _id!=7". A null or empty list
     * returns early and deletes nothing, whereas a null where clause would remove every row.
     */
    public static void delete(ArrayList<Integer> idList)
    {
        if (idList == null || idList.size() == 0)
        {
            return;
        }
        String where = "";
        for (int id : idList)
        {
            where += BaseColumns._ID + "!=" + id + " AND ";
        }
        // Removes the trailing " AND " left by the loop; past the early return the list is
        // non-empty, so the separator is always present.
        if (where.lastIndexOf(" AND ") != -1)
        {
            where = where.substring(0, where.lastIndexOf(" AND "));
        }
        Application.getResolver().delete(CONTENT_URI, where, null);
    }

    /**
     * Counts the rows for one service with a count(*) projection and reads column 0 of the single
     * result row. The result stays 0 if the cursor has no rows.
     */
    public static int getPeripheryCount(int serviceId)
    {
        int count = 0;
        Cursor cursor = Application.getResolver().query(CONTENT_URI, new String[]{"count(*) AS count"}, SERVICE_ID + "=" + serviceId, null, null);

        try
        {
            if (cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A null where clause removes every row of the table.
     */
    public static void deleteAll()
    {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * No projection, selection or sort order, so every row and column comes back in the provider's
     * default order.
     */
    public static Loader<Cursor> getLoader(Context context)
    {
        return new CursorLoader(context, CONTENT_URI, null, null, null, null);
    }

    /**
     * The segmentId argument is compared with the SERVICE_ID column. serviceType is bound as a
     * selection argument, and rows are sorted by the stored index in ascending order.
     */
    public static Loader<Cursor> getLoader(Context context, int segmentId, String serviceType)
    {
        Loader<Cursor> loader = new CursorLoader(context, CONTENT_URI, null,
            SERVICE_ID + "=" + segmentId + " AND " + SERVICE_TYPE + "=?",
            new String[]{serviceType}, PeripheryMeta.INDEX + " ASC");
        return loader;
    }

    /**
     * Same filter on SERVICE_ID without a type condition, with the same ascending index order.
     */
    public static Loader<Cursor> getLoader(Context context, int segmentId)
    {
        Loader<Cursor> loader = new CursorLoader(context, CONTENT_URI, null,
            SERVICE_ID + "=" + segmentId, null, PeripheryMeta.INDEX + " ASC");
        return loader;
    }

    /**
     * Narrows the typed filter to one provider _ID, bound as a string argument. No sort order is
     * given, since at most one row is expected.
     */
    public static Loader<Cursor> getLoader(Context context, int segmentId, String serviceType, String peripheryId)
    {
        Loader<Cursor> loader = new CursorLoader(context, CONTENT_URI, null,
            SERVICE_ID + "=" + segmentId + " AND " + SERVICE_TYPE + "=? AND " + BaseColumns._ID + "=?",
            new String[]{serviceType, peripheryId}, null);
        return loader;
    }

    /**
     * Same service and type filter, limited to rows whose view-media flag is stored as 1. The next
     * two loaders apply the same pattern to the picture and live-stream flags.
     */
    public static Loader<Cursor> getLoaderViewMedia(Context context, int segmentId, String serviceType)
    {
        Loader<Cursor> loader = new CursorLoader(context, CONTENT_URI, null,
            SERVICE_ID + "=" + segmentId + " AND " + SERVICE_TYPE + "=? AND " + PERMISSION_VIEW_MEDIA + "=1",
            new String[]{serviceType}, null);
        return loader;
    }

    public static Loader<Cursor> getLoaderRequestPicture(Context context, int segmentId, String serviceType)
    {
        Loader<Cursor> loader = new CursorLoader(context, CONTENT_URI, null,
            SERVICE_ID + "=" + segmentId + " AND " + SERVICE_TYPE + "=? AND " + PERMISSION_REQUEST_PICTURE + "=1",
            new String[]{serviceType}, null);
        return loader;
    }

    public static Loader<Cursor> getLoaderRequestLiveStream(Context context, int segmentId,
        String serviceType)
    {
        Loader<Cursor> loader = new CursorLoader(context, CONTENT_URI, null,
            SERVICE_ID + "=" + segmentId + " AND " + SERVICE_TYPE + "=? AND " + PERMISSION_REQUEST_LIVE_STREAM + "=1",
            new String[]{serviceType}, null);
        return loader;
    }

    /**
     * For each id without a row yet, as checked through getPeriphery, inserts a row holding only
     * _ID and leaves the other columns to later updates. Each id costs one query and possibly one
     * insert. If an id appears twice in the list, its second occurrence finds the row created by
     * the first and is skipped.
     */
    public static void addNew(ArrayList<String> allList)
    {
        for (String id : allList)
        {
            if (getPeriphery(id) == null)
            {
                ContentValues values = new ContentValues();
                values.put(BaseColumns._ID, id);
                Application.getResolver().insert(CONTENT_URI, values);
            }
        }
    }

    /**
     * Matches on the provider _ID, bound as an argument. Returns null when no row matches, and
     * only the first row is converted by make.
     */
    public static Periphery getPeriphery(String id)
    {
        Periphery periphery = null;
        Cursor c = Application.getResolver().query(CONTENT_URI, null, BaseColumns._ID + "=?",
            new String[]{id}, null);

        try
        {
            if (c.moveToFirst())
            {
                periphery = make(c);
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return periphery;
    }

    /**
     * Same lookup as getPeriphery, but matches the PERIPHERY_DB_ID column, which holds the JSON
     * periphery_id, with the value passed as a string argument.
     */
    public static Periphery getPIR(String periphery_db_id)
    {
        Periphery periphery = null;
        Cursor c = Application.getResolver().query(CONTENT_URI, null, PERIPHERY_DB_ID + "=?",
            new String[]{periphery_db_id}, null);

        try
        {
            if (c.moveToFirst())
            {
                periphery = make(c);
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return periphery;
    }

    /**
     * Limits the search to one service and matches a row when its ASCII name, type or location
     * title contains the query as a substring. For example, service 5 and "hall" give serviceId=5
     * AND ((peripheryName_ascii LIKE '%hall%') OR (periphery_type_ascii LIKE '%hall%') OR
     * (location_title_ascii LIKE '%hall%')). The caller owns the returned cursor and must close
     * it.
     */
    public static Cursor getPeripheriesBySearchQuery(int serviceID, String searchQuery)
    {
        // The query is passed through Utils.getASCIIString so it compares in the same form as the
        // _ASCII columns it is matched against.
        searchQuery = Utils.getASCIIString(searchQuery);
        // escape single quotes so user input cannot break out of the SQL string literal
        if (searchQuery != null)
        {
            searchQuery = searchQuery.replace("'", "''");
        }
        String name = "(" + PERIPHERY_NAME_ASCII + " LIKE '%" + searchQuery + "%')";
        String type = "(" + PERIPHERY_TYPE_ASCII + " LIKE '%" + searchQuery + "%')";
        String locationTitle = "(" + LOCATION_TITLE_ASCII + " LIKE '%" + searchQuery + "%')";

        String queryEnd = SERVICE_ID + "=" + serviceID + " AND (" + name + " OR " + type + " OR " + locationTitle + ")";
        Cursor c = Application.getResolver().query(CONTENT_URI, null, queryEnd, null, null);

        return c;
    }

}

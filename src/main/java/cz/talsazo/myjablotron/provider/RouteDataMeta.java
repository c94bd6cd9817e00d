/*
 * Converts route point records between server JSON, the content provider's routeData table and
 * lists of RouteData objects. insert turns a JSON array of points into one row each, tags every
 * row with the owning route id, and writes them all in a single bulkInsert. makeList queries the
 * rows for one route id and rebuilds RouteData objects from them. deleteAll empties the table. The
 * column name constants are used for writing, reading and the selection, so renaming one changes
 * all three.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.RouteData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Column names for the routeData table; _ID comes from BaseColumns and holds each point's own
 * server Id.
 */
public class RouteDataMeta implements BaseColumns {

    public static final String ROUTE_ID = "routeId";
    public static final String STREET = "street";
    public static final String SPEED = "speed";
    public static final String TIME = "time";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String MILEAGE = "mileage";
    public static final String COUNTRY = "country";
    public static final String ZIP_CODE = "zipCode";
    public static final String CITY = "city";
    public static final String IN_1 = "in1";
    public static final String IN_2 = "in2";
    public static final String OUT_1 = "out1";
    /**
     * MIME type for a set of routeData rows.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.talsazo.routeData";
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/routeData");

    /**
     * A JSON element that lacks Id, Time, Lat or Lon, or has a value of the wrong type, throws
     * JSONException. That element is skipped after the stack trace is printed, and the other
     * elements are still inserted.
     */
    public static void insert(JSONArray array, int routeId){
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (int i = 0, n = array.length(); i < n; i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(_ID, obj.getLong("Id"));
                values.put(ROUTE_ID, routeId);
                // Null values are stored differently by field: null Street and ZipCode become
                // empty strings, null Speed and Mileage become 0, and null Country and City stay
                // SQL NULL.
                values.put(STREET, obj.isNull("Street") ? "" : obj.getString("Street"));
                values.put(SPEED, obj.isNull("Speed") ? 0 : obj.getInt("Speed"));
                // The stored time is 1000 times the JSON value, for example 1500000000 becomes
                // 1500000000000.
                values.put(TIME, (obj.getLong("Time") * 1000));
                values.put(LAT, obj.getDouble("Lat"));
                values.put(LON, obj.getDouble("Lon"));
                values.put(MILEAGE, obj.isNull("Mileage") ? 0 : obj.getDouble("Mileage"));
                values.put(COUNTRY, obj.isNull("Country") ? null : obj.getString("Country"));
                values.put(ZIP_CODE, obj.isNull("ZipCode") ? "" : obj.getString("ZipCode"));
                values.put(CITY, obj.isNull("City") ? null : obj.getString("City"));

                // Metadata and each of its three flags are optional, and a missing flag simply
                // leaves that column out of the row.
                if (obj.has("Metadata")) {
                    JSONObject metadata = obj.getJSONObject("Metadata");
                    if(metadata.has("In1")){
                        values.put(IN_1, metadata.getInt("In1"));
                    }
                    if(metadata.has("In2")){
                        values.put(IN_2, metadata.getInt("In2"));
                    }
                    if(metadata.has("Out1")){
                        values.put(OUT_1, metadata.getInt("Out1"));
                    }
                }

                valuesList.add(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When every element failed or the array was empty, no bulkInsert call is made.
        if(valuesList.size() > 0) {
            Application.getResolver().bulkInsert(CONTENT_URI, valuesList.toArray(new ContentValues[valuesList.size()]));
        }
    }

    /**
     * Returns null rather than an empty list when the route has no rows. Otherwise it returns one
     * RouteData per row, in the order the provider's query returns them.
     */
    public static ArrayList<RouteData> makeList(int routeId) {
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, ROUTE_ID + "=" + routeId, null, null);
        ArrayList<RouteData> list = new ArrayList<RouteData>();

        try {
            if (cursor.getCount() == 0) {
                // The finally block still runs on this early return, so the cursor is closed here
                // too.
                return null;
            }
            cursor.moveToFirst();

            do {
                RouteData item = new RouteData();
                item.street = cursor.getString(cursor.getColumnIndex(RouteDataMeta.STREET));
                item.speed = cursor.getInt(cursor.getColumnIndex(RouteDataMeta.SPEED));
                item.time = cursor.getLong(cursor.getColumnIndex(RouteDataMeta.TIME));
                item.lat = cursor.getDouble(cursor.getColumnIndex(RouteDataMeta.LAT));
                item.lon = cursor.getDouble(cursor.getColumnIndex(RouteDataMeta.LON));
                item.mileage = cursor.getDouble(cursor.getColumnIndex(RouteDataMeta.MILEAGE));
                item.country = cursor.getString(cursor.getColumnIndex(RouteDataMeta.COUNTRY));
                item.zipCode = cursor.getString(cursor.getColumnIndex(RouteDataMeta.ZIP_CODE));
                item.city = cursor.getString(cursor.getColumnIndex(RouteDataMeta.CITY));
                item.routeId = cursor.getInt(cursor.getColumnIndex(RouteDataMeta.ROUTE_ID));
                // The flags are stored as integers, and any value above 0 reads as true.
                item.in1 = cursor.getInt(cursor.getColumnIndex(RouteDataMeta.IN_1)) > 0;
                item.in2 = cursor.getInt(cursor.getColumnIndex(RouteDataMeta.IN_2)) > 0;
                item.out1 = cursor.getInt(cursor.getColumnIndex(RouteDataMeta.OUT_1)) > 0;
                item.id = cursor.getInt(cursor.getColumnIndex(RouteDataMeta._ID));
                list.add(item);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * A null selection deletes every point row of every route.
     */
    public static void deleteAll(){
        Application.getResolver().delete(CONTENT_URI, null, null);
    }
}

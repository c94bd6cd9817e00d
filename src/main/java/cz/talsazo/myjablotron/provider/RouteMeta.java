/*
 * Converts route records between the server's JSON, the content provider's route table and Route
 * objects. insert writes each route's points through RouteDataMeta.insert, keyed by the route's
 * JSON Id, as soon as that route is parsed. The route rows themselves are gathered and written in
 * one bulkInsert at the end. make does the reverse for one cursor row: it decodes the stored
 * drivers JSON and loads the points with RouteDataMeta.makeList, using the same Id. get builds a
 * partial Route from a JSON object, and the loader helpers and getFirstRouteId query the same
 * CONTENT_URI.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.Driver;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.model.Route;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table for routes in database
 */
public class RouteMeta implements BaseColumns {


    /**
     * Holds the server's route Id, separate from the BaseColumns _ID. Point rows in RouteDataMeta
     * refer to this value through routeId.
     */
    public static final String ID = "id";
    public static final String IS_MANUALLY_CREATED = "isManuallyCreated";
    public static final String DISTANCE = "distance";
    public static final String COMPLETED = "completed";
    public static final String IS_PRIVATE = "isPrivate";
    public static final String NOTES = "notes";
    public static final String DRIVER_NAME = "driverName";
    public static final String DRIVER_ID = "driverId";
    public static final String DRIVERS = "drivers";
    public static final String STATUS = "status";
    public static final String ROUTE_TYPE = "routeType";
    public static final String SPEED_MAX = "speedMax";
    public static final String DURATION = "duration";
    public static final String SPEED_AVG = "speedAvg";
    public static final String CREATED_BY = "createdBy";
    public static final String UPDATED_BY = "updatedBy";
    public static final String SERVICE_ID = "serviceId";
    public static final String UPDATED = "updated";
    public static final String CREATED = "created";
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.talsazo.route";
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/route");

    /**
     * Every key read here is required except Driver and Drivers. Notes must also be present, but
     * it may be null. If a key is missing or has the wrong type, the route is skipped with a
     * printed stack trace. Any points already written for earlier routes stay in the table.
     */
    public static void insert(JSONArray array) {
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (int i = 0, n = array.length(); i < n; i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(IS_MANUALLY_CREATED, obj.getBoolean("IsManuallyCreated"));
                values.put(DISTANCE, obj.getDouble("Distance"));
                values.put(COMPLETED, obj.getBoolean("Completed"));
                values.put(IS_PRIVATE, obj.getBoolean("IsPrivate"));
                // obj.get throws when the Notes key is absent, while a JSON null is stored as SQL
                // NULL.
                values.put(NOTES, obj.get("Notes") == JSONObject.NULL ? null : obj.getString("Notes"));

                // isNull is true both for an absent key and for JSON null, so in either case the
                // driver columns are left unset.
                if (!obj.isNull("Driver")) {
                    JSONObject driverObj = obj.getJSONObject("Driver");
                    values.put(DRIVER_NAME, driverObj.getString("Name"));
                    values.put(DRIVER_ID, driverObj.getInt("Id"));
                }

                if (!obj.isNull("Drivers")) {
                    // The whole Drivers array is kept as JSON text, and make parses it back into
                    // People.
                    values.put(DRIVERS, obj.getJSONArray("Drivers").toString());
                }
                values.put(STATUS, obj.getInt("Status"));
                values.put(ROUTE_TYPE, obj.getString("RouteType"));
                // Created and Updated are stored at 1000 times their JSON values, matching the
                // point time in RouteDataMeta.
                values.put(CREATED, obj.getLong("Created") * 1000);
                values.put(SPEED_MAX, obj.getInt("SpeedMax"));
                values.put(DURATION, obj.getInt("Duration"));
                values.put(SPEED_AVG, obj.getInt("SpeedAvg"));
                values.put(CREATED_BY, obj.getString("CreatedBy"));
                values.put(SERVICE_ID, obj.getInt("ServiceId"));
                values.put(ID, obj.getInt("Id"));
                values.put(UPDATED, obj.getLong("Updated") * 1000);
                values.put(UPDATED_BY, obj.getString("UpdatedBy"));

                // Points are written immediately, one bulkInsert per route. If getJSONArray throws
                // here because RouteData is missing, the route row is skipped as well.
                RouteDataMeta.insert(obj.getJSONArray("RouteData"), obj.getInt("Id"));

                valuesList.add(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (valuesList.size() > 0) {
            Application.getResolver().bulkInsert(CONTENT_URI, valuesList.toArray(new ContentValues[valuesList.size()]));
        }
    }

    /**
     * Reads only the keys that are present and non-null, leaving the other Route fields at their
     * defaults. A null object yields an empty Route. A value of the wrong type makes the whole
     * result null.
     */
    public static Route get(JSONObject object) {
        Route route = null;
        try {

            route = new Route();

            if (object != null) {

                if ((object.has("RouteIds")) && !object.isNull("RouteIds")) {
                    JSONArray array = object.getJSONArray("RouteIds");

                    for (int j = 0; j < array.length(); j++) {
                        // The array is allocated on the first element, so an empty RouteIds array
                        // leaves ids null; for example, [4, 7] gives ids {4, 7}.
                        if (route.ids == null) {
                            route.ids = new int[array.length()];
                        }
                        route.ids[j] = array.getInt(j);
                    }
                }

                if (object.has("IsPrivate") && !object.isNull("IsPrivate")) {
                    route.isPrivate = object.getBoolean("IsPrivate");
                }

                if (object.has("Driver") && !object.isNull("Driver")) {
                    JSONObject obj = object.getJSONObject("Driver");
                    route.driver = new Driver();
                    route.driver.driverId = obj.getInt("Id");
                    route.driver.name = obj.getString("Name");
                }

                if (object.has("Drivers") && !object.isNull("Drivers")) {
                    JSONArray driverArray = object.getJSONArray("Drivers");
                    for (int j = 0; j < driverArray.length(); j++) {
                        JSONObject driverObj = driverArray.getJSONObject(j);
                        // drivers stays null for an empty array. A driver entry whose Id or Name
                        // is null keeps the People default for that field.
                        if (route.drivers == null) {
                            route.drivers = new ArrayList<People>();
                        }
                        People people = new People();
                        if (!driverObj.isNull("Id")) {
                            people.id = driverObj.getInt("Id");
                        }

                        if (!driverObj.isNull("Name")) {
                            people.name = driverObj.getString("Name");
                        }

                        route.drivers.add(people);
                    }
                }

                if (object.has("Notes") && !object.isNull("Notes")) {
                    route.notes = object.getString("Notes");
                }

                if (object.has("RouteType") && !object.isNull("RouteType")) {
                    route.routeType = Route.RouteType.getRouteType(object.getString("RouteType"));
                }

                if (object.has("ServiceId") && !object.isNull("ServiceId")) {
                    route.serviceId = object.getInt("ServiceId");
                }
            }
        } catch (JSONException e) {
            // Any type error discards the partly filled Route rather than returning it
            // half-populated.
            route = null;
        }

        return route;
    }

    /**
     * Reads the row the cursor is already on and does not move the cursor, so the caller must
     * position it first. driver and drivers are always non-null objects, even when the stored
     * driver columns are NULL.
     */
    public static Route make(Cursor cursor) {
        Route route = new Route();

        route.updated = cursor.getLong(cursor.getColumnIndex(RouteMeta.UPDATED));
        route.isManuallyCreated = cursor.getInt(cursor.getColumnIndex(RouteMeta.IS_MANUALLY_CREATED)) > 0;
        route.distance = cursor.getDouble(cursor.getColumnIndex(RouteMeta.DISTANCE));
        route.duration = cursor.getInt(cursor.getColumnIndex(RouteMeta.DURATION));
        route.completed = cursor.getInt(cursor.getColumnIndex(RouteMeta.COMPLETED)) > 0;
        route.isPrivate = cursor.getInt(cursor.getColumnIndex(RouteMeta.IS_PRIVATE)) > 0;
        route.notes = cursor.getString(cursor.getColumnIndex(RouteMeta.NOTES));

        Driver driver = new Driver();
        driver.name = cursor.getString(cursor.getColumnIndex(RouteMeta.DRIVER_NAME));
        driver.driverId = cursor.getInt(cursor.getColumnIndex(RouteMeta.DRIVER_ID));

        route.driver = driver;
        route.drivers = new ArrayList<People>();

        try {
            // A NULL drivers column gives an empty list. If parsing fails, the error is logged and
            // drivers keeps any entries added before the failure.
            JSONArray driversArray = cursor.isNull(cursor.getColumnIndex(RouteMeta.DRIVERS)) ? new JSONArray() : new JSONArray(cursor.getString(cursor.getColumnIndex(RouteMeta.DRIVERS)));
            for (int j = 0; j < driversArray.length(); j++) {
                JSONObject obj = driversArray.getJSONObject(j);
                People people = new People();
                people.id = obj.getInt("Id");
                people.name = obj.getString("Name");

                route.drivers.add(people);
            }
        } catch (JSONException e) {
            Log.e("PeopleMake", "error", e);
        }

        route.status = cursor.getInt(cursor.getColumnIndex(RouteMeta.STATUS));
        // The stored type string is mapped back through Route.RouteType.getRouteType, the same
        // mapping get uses.
        route.routeType = Route.RouteType.getRouteType(cursor.getString(cursor.getColumnIndex(RouteMeta.ROUTE_TYPE)));
        route.created = cursor.getLong(cursor.getColumnIndex(RouteMeta.CREATED));
        route.speedMax = cursor.getInt(cursor.getColumnIndex(RouteMeta.SPEED_MAX));
        route.speedAvg = cursor.getInt(cursor.getColumnIndex(RouteMeta.SPEED_AVG));
        route.createdBy = cursor.getString(cursor.getColumnIndex(RouteMeta.CREATED_BY));
        route.serviceId = cursor.getInt(cursor.getColumnIndex(RouteMeta.SERVICE_ID));
        route.id = cursor.getInt(cursor.getColumnIndex(RouteMeta.ID));
        route.updatedBy = cursor.getString(cursor.getColumnIndex(RouteMeta.UPDATED_BY));

        // Runs one extra query per route. routeData is null when the route has no point rows.
        route.routeData = RouteDataMeta.makeList(route.id);

        return route;
    }

    public static CursorLoader getLoader(Context context) {
        // Loads the whole table with no selection and the provider's default order.
        return new CursorLoader(context, CONTENT_URI, null, null, null, null);
    }

    public static CursorLoader getLoaderWithServiceId(long serviceId, Context context){
        // Filters on the serviceId column.
        return new CursorLoader(context, CONTENT_URI, null, SERVICE_ID + "=" + serviceId, null, null);
    }

    public static CursorLoader getLoaderWithId(long id, Context context){
        // Filters on the server route Id column, not on _ID.
        return new CursorLoader(context, CONTENT_URI, null, ID + "=" + id, null, null);
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * Returns the Id of the first row in the provider's default order, or -1 when the table is
     * empty.
     */
    public static int getFirstRouteId(ContentResolver resolver, long serviceId) {
        Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return -1;
            }

            // make builds the full Route just to read its id, which includes the point query in
            // RouteDataMeta.makeList.
            Route route = make(cursor);
            return route.id;

        } finally {
            cursor.close();
        }
    }
}

/*
 * Maps logbook (vehicle) rows between server JSON, the content provider's logbook table and
 * Logbook model objects. JSON arrays from the server go through insert, which builds one
 * ContentValues per logbook and stores its drivers via DriverMeta. For each vehicle it then
 * decides whether the server's address can be shown or a geocoding request must start, hands all
 * rows to the provider's bulkUpdateOrInsert call and deletes rows for vehicles no longer received.
 * Geocoding state is shared with GeocodingProcessed, keyed by logbook id plus a text made from
 * latitude and longitude, and updateLocation later writes the resolved address into the displayed
 * columns. make turns a cursor row back into a Logbook, while the loaders and small helpers query,
 * update or delete rows through the shared Application resolver.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.fragments.logbook.GeocodingProcessed;
import cz.talsazo.myjablotron.model.Driver;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.LogbookSharedWithUser;
import cz.talsazo.myjablotron.network.service.FetchAddressFromLocationAndUpdate;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider Logbook table metadata
 */
public class LogbookMeta implements BaseColumns {

    /**
     * Every query, update, delete and the bulk call in this class targets this one table URI,
     * built from the provider authority plus the logbook path.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://" + DatabaseProvider.AUTHORITY + "/logbook");

    /**
     * MIME type in the vnd.android.cursor.dir form, which marks a result holding a set of logbook
     * rows rather than one item.
     */
    public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.talsazo.logbook";

    /**
     * Column names of the logbook table. insert and update fill them from server JSON and make
     * reads each one back, so each name must match the table schema or getColumnIndex returns -1
     * and the read fails.
     */
    public static final String SERVICE_TYPE = "serviceType";
    public static final String TITLE = "title";
    public static final String TIMEZONE = "timezone";
    public static final String TIMEZONE_OFFSET = "timezoneOffset";
    public static final String IS_OWNER = "isOwner";
    public static final String IS_READ_ONLY = "isReadOnly";
    public static final String IS_SHARED = "isShared";
    public static final String CREATED = "created";
    public static final String CREATED_BY = "createdBy";
    public static final String UPDATED = "updated";
    public static final String UPDATED_BY = "updatedBy";
    public static final String IGNITION_STATUS = "ignitionStatus";
    public static final String STATUS = "status";
    public static final String LAST_EVENT_DATE = "lastEventDate";
    public static final String DATA_LICENSE_PLATE = "dataLicensePlate";
    /**
     * The DATA_LOCATION columns hold the raw position and address as received from the server. The
     * DISPLAYED_ columns below are written only when an address is known, either copied from the
     * server data or supplied later through updateLocation.
     */
    public static final String DATA_LOCATION_CURRENT_LAT = "dataLocationCurrentLat";
    public static final String DATA_LOCATION_CURRENT_LON = "dataLocationCurrentLon";
    public static final String DATA_LOCATION_CURRENT_TIME = "dataLocationCurrentTime";
    public static final String DATA_LOCATION_CURRENT_SPEED = "dataLocationCurrentSpeed";
    public static final String DATA_LOCATION_COUNTRY = "dataCountry";
    public static final String DATA_LOCATION_CITY = "dataCity";
    public static final String DATA_LOCATION_STREET = "dataStreet";
    public static final String DATA_LOCATION_ZIP_CODE = "dataZipCode";
    public static final String DISPLAYED_DATA_LOCATION_CURRENT_LAT = "displayedDataLocationCurrentLat";
    public static final String DISPLAYED_DATA_LOCATION_CURRENT_LON = "displayedDataLocationCurrentLon";
    public static final String DISPLAYED_DATA_LOCATION_CURRENT_TIME = "displayedDataLocationCurrentTime";
    public static final String DISPLAYED_DATA_LOCATION_COUNTRY = "displayedDataCountry";
    public static final String DISPLAYED_DATA_LOCATION_CITY = "displayedDataCity";
    public static final String DISPLAYED_DATA_LOCATION_STREET = "displayedDataStreet";
    public static final String DISPLAYED_DATA_LOCATION_ZIP_CODE = "displayedDataZipCode";
    public static final String DATA_GEOCODING_FINISHED = "dataGeocodingFinished";
    public static final String DATA_COLOR_CODE = "dataColorCode";
    public static final String DATA_FUEL_TYPE = "dataFuelType";
    public static final String DATA_MILEAGE = "dataMileage";
    public static final String DATA_DISTANCE = "dataDistance";
    public static final String DATA_DRIVER_DEFAULT_BELONGS_TO_OTHER = "dataDriverDefaultBelongsToAnotherUser";
    public static final String DATA_DRIVER_DEFAULT_ID = "dataDriverDefaultId";
    public static final String DATA_DRIVER_DEFAULT_NAME = "dataDriverDefaultName";
    public static final String DATA_CURRENT_DRIVER_ID = "dataCurrentDriverId";
    public static final String DATA_CURRENT_DRIVER_NAME = "dataCurrentDriverName";
    public static final String DATA_CURRENT_DRIVER_BELONGS_TO_OTHER = "dataCurrentDriverBelongsToAnotherUser";
    public static final String SHARED_WITH = "sharedWith";
    public static final String PG = "pg";
    public static final String INDEX = "indexNumber";
    public static final String IS_GEOCODING_PROCCESSED = "isGeocodingProccessed";
    public static final String DATA_DISTANCE_CURRENT_MONTH = "dataDistanceCurrentMonth";
    public static final String CAN_CURRENT_LOCATION = "canCurrentLocation";
    public static final String CAN_READ_LOCATION_HISTORY = "canReadLocationHistory";
    public static final String CAN_MODIFY_LOCATION_HISTORY = "canModifyLocationHistory";
    public static final String CAN_MODIFY_SETTINGS = "canModifySettings";
    public static final String CAN_SHARE = "canShare";

    public static final String GEOCODING_DATA = "cz.talsazo.myjablotron.provider.LogbookMeta.geocodingdata";
    public static final String GEOCODING_DATA_FILE = "cz.talsazo.myjablotron.provider.LogbookMeta.geocodingdatafile";

    public static boolean dataDownloaded;

    private static Context mContext;

    /**
     * Loads every logbook row with all columns, ordered by the server-supplied index number. The
     * static field keeps the application context rather than the one passed in.
     */
    public static CursorLoader getLoader(Context context) {
        mContext = context.getApplicationContext();
        return new CursorLoader(context, CONTENT_URI, null, null, null,
                INDEX);
    }

    /**
     * Selects the single row whose _ID equals logbookId; the id is concatenated into the selection
     * as a numeric literal, not passed as a bound argument.
     */
    public static CursorLoader getLoaderWithId(long logbookId, Context context) {
        mContext = context.getApplicationContext();
        return new CursorLoader(context, CONTENT_URI, null, _ID + "=" + logbookId, null,
                null);
    }

    /**
     * Selects the same single row by _ID as getLoaderWithId, passing no sort order.
     */
    public static CursorLoader getLoaderWithIdSortByName(long logbookId, Context context) {
        mContext = context.getApplicationContext();
        return new CursorLoader(context, CONTENT_URI, null, _ID + "=" + logbookId, null,
                null);
    }

    /**
     * Matches the text anywhere in the title or license plate; for example, name "AB" becomes
     * pattern "%AB%" and matches title "Fleet ABC". Both placeholders get the same pattern, and a
     * % or _ inside name acts as a LIKE wildcard.
     */
    public static CursorLoader getLoaderByTitle(String name, Context context) {
        mContext = context.getApplicationContext();
        return new CursorLoader(context, CONTENT_URI, null,
                TITLE + " LIKE ? OR " + DATA_LICENSE_PLATE + " LIKE ?", new String[]{"%" + name + "%", "%" + name + "%"},
                INDEX);
    }

    /**
     * Builds a Logbook from the row the cursor currently points at, so every column read here must
     * be in the cursor's projection. Integer flags become booleans with > 0, so any non-zero
     * stored value reads as true. It also runs a second query on the driver table for this
     * logbook's id, so each call makes an extra provider round trip.
     */
    public static Logbook make(Cursor cursor) {
        Logbook logbook = new Logbook();
        // Times read here were stored in milliseconds by insert and update, which multiply the
        // server's seconds by 1000.
        logbook.created = cursor.getLong(cursor.getColumnIndex(CREATED));
        logbook.createdBy = cursor.getString(cursor.getColumnIndex(CREATED_BY));
        // Ignition status is stored as the server's text and converted to the enum by
        // Logbook.IgnitionStatus.
        logbook.ignitionStatus = Logbook.IgnitionStatus.getIgnititionStatus(cursor.getString(cursor.getColumnIndex(IGNITION_STATUS)));
        logbook.isOwner = cursor.getInt(cursor.getColumnIndex(IS_OWNER)) > 0;
        logbook.isReadOnly = cursor.getInt(cursor.getColumnIndex(IS_READ_ONLY)) > 0;
        logbook.isShared = cursor.getInt(cursor.getColumnIndex(IS_SHARED)) > 0;
        logbook.lastEventDate = cursor.getLong(cursor.getColumnIndex(LAST_EVENT_DATE));
        logbook.serviceType = cursor.getString(cursor.getColumnIndex(SERVICE_TYPE));
        logbook.status = cursor.getInt(cursor.getColumnIndex(STATUS));
        logbook.timezone = cursor.getString(cursor.getColumnIndex(TIMEZONE));
        logbook.timezoneOffset = cursor.getDouble(cursor.getColumnIndex(TIMEZONE_OFFSET));
        logbook.title = cursor.getString(cursor.getColumnIndex(TITLE));
        logbook.updated = cursor.getLong(cursor.getColumnIndex(UPDATED));
        logbook.updatedBy = cursor.getString(cursor.getColumnIndex(UPDATED_BY));
        logbook.id = cursor.getInt(cursor.getColumnIndex(_ID));
        logbook.index = cursor.getInt(cursor.getColumnIndex(INDEX));
        logbook.isGeocodingProccessed = cursor.getInt(cursor.getColumnIndex(IS_GEOCODING_PROCCESSED)) > 0;

        // data
        logbook.licensePlate = cursor.getString(cursor.getColumnIndex(DATA_LICENSE_PLATE));
        logbook.fuelType = cursor.getString(cursor.getColumnIndex(DATA_FUEL_TYPE));
        logbook.locationCurrentTime = cursor.getLong(cursor.getColumnIndex(DATA_LOCATION_CURRENT_TIME));
        logbook.locationCurrentLat = cursor.getDouble(cursor.getColumnIndex(DATA_LOCATION_CURRENT_LAT));
        logbook.locationCurrentLon = cursor.getDouble(cursor.getColumnIndex(DATA_LOCATION_CURRENT_LON));
        logbook.locationCurrentStreet = cursor.getString(cursor.getColumnIndex(DATA_LOCATION_STREET));
        logbook.locationCurrentCity = cursor.getString(cursor.getColumnIndex(DATA_LOCATION_CITY));
        logbook.locationCurrentCountry = cursor.getString(cursor.getColumnIndex(DATA_LOCATION_COUNTRY));
        logbook.locationCurrentZipCode = cursor.getString(cursor.getColumnIndex(DATA_LOCATION_ZIP_CODE));
        logbook.displayedLocationCurrentTime = cursor.getLong(cursor.getColumnIndex(DISPLAYED_DATA_LOCATION_CURRENT_TIME));
        logbook.displayedLocationCurrentLat = cursor.getDouble(cursor.getColumnIndex(DISPLAYED_DATA_LOCATION_CURRENT_LAT));
        logbook.displayedLocationCurrentLon = cursor.getDouble(cursor.getColumnIndex(DISPLAYED_DATA_LOCATION_CURRENT_LON));
        logbook.displayedLocationCurrentStreet = cursor.getString(cursor.getColumnIndex(DISPLAYED_DATA_LOCATION_STREET));
        logbook.displayedLocationCurrentCity = cursor.getString(cursor.getColumnIndex(DISPLAYED_DATA_LOCATION_CITY));
        logbook.displayedLocationCurrentCountry = cursor.getString(cursor.getColumnIndex(DISPLAYED_DATA_LOCATION_COUNTRY));
        logbook.displayedLocationCurrentZipCode = cursor.getString(cursor.getColumnIndex(DISPLAYED_DATA_LOCATION_ZIP_CODE));
        logbook.locationCurrentSpeed = cursor.getDouble(cursor.getColumnIndex(DATA_LOCATION_CURRENT_SPEED));
        logbook.locationCurrentGeocodingFinished = cursor.getInt(cursor.getColumnIndex(DATA_GEOCODING_FINISHED)) > 0;
        logbook.colorCode = cursor.getString(cursor.getColumnIndex(DATA_COLOR_CODE));
        logbook.distanceCurrentMonth = cursor.getDouble(cursor.getColumnIndex(DATA_DISTANCE_CURRENT_MONTH));
        logbook.pg = cursor.getInt(cursor.getColumnIndex(PG)) > 0;
        logbook.mileage = cursor.getDouble(cursor.getColumnIndex(DATA_MILEAGE));
        logbook.distance = cursor.getDouble(cursor.getColumnIndex(DATA_DISTANCE));
        logbook.defaultDriver.driverId = cursor.getInt(cursor.getColumnIndex(DATA_DRIVER_DEFAULT_ID));
        logbook.defaultDriver.name = cursor.getString(cursor.getColumnIndex(DATA_DRIVER_DEFAULT_NAME));
        logbook.defaultDriver.belongsToAnotherUser = cursor.getInt(cursor.getColumnIndex(DATA_DRIVER_DEFAULT_BELONGS_TO_OTHER)) > 0;
        logbook.currentDriver.driverId = cursor.getInt(cursor.getColumnIndex(DATA_CURRENT_DRIVER_ID));
        logbook.currentDriver.name = cursor.getString(cursor.getColumnIndex(DATA_CURRENT_DRIVER_NAME));
        logbook.currentDriver.belongsToAnotherUser = cursor.getInt(cursor.getColumnIndex(DATA_CURRENT_DRIVER_BELONGS_TO_OTHER)) > 0;
        // The sharedWith column holds JSON text written by insert, update or updateSharedUsers;
        // LogbookSharedWithUserMeta parses it into the user list.
        logbook.sharedWithUsers = LogbookSharedWithUserMeta.getAllSharedUsers(cursor.getString(cursor.getColumnIndex(SHARED_WITH)));

        logbook.canCurrentLocation = cursor.getInt(cursor.getColumnIndex(CAN_CURRENT_LOCATION)) > 0;
        logbook.canReadLocationHistory = cursor.getInt(cursor.getColumnIndex(CAN_READ_LOCATION_HISTORY)) > 0;
        logbook.canModifylocationHistory = cursor.getInt(cursor.getColumnIndex(CAN_MODIFY_LOCATION_HISTORY)) > 0;
        logbook.canModifySettings = cursor.getInt(cursor.getColumnIndex(CAN_MODIFY_SETTINGS)) > 0;
        logbook.canShare = cursor.getInt(cursor.getColumnIndex(CAN_SHARE)) > 0;

        // Drivers live in their own table keyed by logbook_id, filled by DriverMeta.insert during
        // insert and update; each returned row is appended in the order the provider gives them.
        Cursor cDrivers = Application.getResolver().query(DriverMeta.CONTENT_URI, null, "logbook_id = " + logbook.id, null, null);
        if (cDrivers != null && cDrivers.moveToFirst()) {
            do {
                Driver driver = new Driver();
                driver.logbookId = cDrivers.getLong(cDrivers.getColumnIndex("logbook_id"));
                driver.driverId = cDrivers.getInt(cDrivers.getColumnIndex("driver_id"));
                driver.belongsToAnotherUser = cDrivers.getInt(cDrivers.getColumnIndex("belongsToAnotherUser")) > 0;
                driver.name = cDrivers.getString(cDrivers.getColumnIndex("name"));
                driver.tag = cDrivers.getInt(cDrivers.getColumnIndex("tag"));
                logbook.drivers.add(driver);
            } while (cDrivers.moveToNext());
        }

        cDrivers.close();
        return logbook;
    }

    /**
     * Writes a geocoded address into the displayed columns of one row. A null part leaves that
     * column as stored, because only non-null parts are put into the values, while the coordinates
     * are always written. Returns the number of rows updated, which is 0 when no row has this id.
     */
    public static int updateLocation(int logbookId, String city, String street, String zipCode, String country,
                                     double latitude, double longitude, long currentLocationTime) {
        ContentValues cv = new ContentValues();
        if (city != null) {
            cv.put(DISPLAYED_DATA_LOCATION_CITY, city);
        }
        if (street != null) {
            cv.put(DISPLAYED_DATA_LOCATION_STREET, street);
        }
        if (zipCode != null) {
            cv.put(DISPLAYED_DATA_LOCATION_ZIP_CODE, zipCode);
        }
        if (country != null) {
            cv.put(DISPLAYED_DATA_LOCATION_COUNTRY, country);
        }

        cv.put(DISPLAYED_DATA_LOCATION_CURRENT_LAT, latitude);
        cv.put(DISPLAYED_DATA_LOCATION_CURRENT_LON, longitude);
        // -1 means no time was given. In that case the raw data time is read from the row and
        // copied into the displayed time, so both match; if the row is missing, the displayed time
        // is left unchanged.
        if (currentLocationTime == -1) {
            Cursor c = Application.getResolver().query(CONTENT_URI, new String[]{DATA_LOCATION_CURRENT_TIME}, _ID + "=" + logbookId, null, null);
            if (c.moveToFirst()) {
                cv.put(DISPLAYED_DATA_LOCATION_CURRENT_TIME, c.getLong(c.getColumnIndex(DATA_LOCATION_CURRENT_TIME)));
            }
            c.close();
        } else {
            cv.put(DISPLAYED_DATA_LOCATION_CURRENT_TIME, currentLocationTime);
        }

        Log.d("METALOG updateLocation", "vlozeno do db: " + city + ", " + street + ", " + zipCode + ", " + country);
        // Marks this coordinate key finished for the logbook. The key joins the two doubles with
        // no separator, e.g. 50.1 and 14.4 give "50.114.4", the same form insert and
        // startGeocoding build.
        GeocodingProcessed.setFinishedGeocoding(logbookId, "" + latitude + longitude);
        return Application.getResolver().update(CONTENT_URI, cv, _ID + "=?", new String[]{"" + logbookId});
    }

    /**
     * Sets the isGeocodingProccessed flag of one row to true; make reads it back as a boolean.
     */
    public static void setGeocodingProccessTrue(int logbookId) {
        ContentValues cv = new ContentValues();
        cv.put(IS_GEOCODING_PROCCESSED, true);
        Application.getResolver().update(CONTENT_URI, cv, _ID + "=" +logbookId, null);
    }

    /**
     * Sets the displayed city and street to the literal text "null", which isLocationValid treats
     * as no address. This happens only when the row's displayed coordinates differ from the given
     * ones and its displayed time is over five minutes old. The subtraction runs in SQL: 60*1000*5
     * = 300000 ms, so with now = 1000000 a row qualifies when its displayed time is below 700000.
     * Returns the rows changed.
     */
    public static int updateDataFirstLoadDashboard(long id, double lastLatitude, double lastLongitute) {
        ContentValues cv = new ContentValues();
        cv.put(DISPLAYED_DATA_LOCATION_CITY, "null");
        cv.put(DISPLAYED_DATA_LOCATION_STREET, "null");
        String where = _ID + "=" + id + " AND " + "(" + DISPLAYED_DATA_LOCATION_CURRENT_LAT + " != " + lastLatitude + " OR " + DISPLAYED_DATA_LOCATION_CURRENT_LON + " != " + lastLongitute + ")" + " AND " + DISPLAYED_DATA_LOCATION_CURRENT_TIME + " < (" + System.currentTimeMillis() + "-(60*1000*5))" ;
        return Application.getResolver().update(CONTENT_URI, cv, where, null);
    }


    /**
     * Rebuilds one row from a single logbook's JSON and updates the row whose _ID equals id.
     * Server times are seconds multiplied by 1000, e.g. 1500000000 becomes 1500000000000 ms. A
     * JSONException stops reading at the failing key, but the values put before it are still
     * written by the update at the end.
     */
    public static void update(int id, JSONObject jsonLogbook) {
        ContentValues cv = new ContentValues();

        try {
            // Read first, so DriverMeta.insert and the stored _ID both use the JSON id.
            long _id = jsonLogbook.getInt("Id");

            cv.put(SERVICE_TYPE, jsonLogbook.getString("ServiceType"));
            cv.put(TITLE, jsonLogbook.getString("Title"));
            cv.put(TIMEZONE, jsonLogbook.getString("Timezone"));
            cv.put(TIMEZONE_OFFSET, jsonLogbook.getDouble("TimezoneOffset"));
            cv.put(IS_OWNER, jsonLogbook.getBoolean("IsOwner"));
            cv.put(IS_READ_ONLY, jsonLogbook.getBoolean("IsReadOnly"));
            cv.put(IS_SHARED, jsonLogbook.getBoolean("IsShared"));
            cv.put(CREATED, jsonLogbook.getLong("Created") * 1000);
            cv.put(CREATED_BY, jsonLogbook.getString("CreatedBy"));
            cv.put(UPDATED, jsonLogbook.getLong("Updated") * 1000);
            cv.put(IGNITION_STATUS, jsonLogbook.getString("IgnitionStatus"));
            cv.put(STATUS, jsonLogbook.getInt("Status"));
            cv.put(LAST_EVENT_DATE, jsonLogbook.getLong("LastEventDate") * 1000);
            // _ID is written from the JSON Id, so if it differs from the id argument the matched
            // row takes the new key.
            cv.put(_ID, _id);
            cv.put(INDEX, jsonLogbook.getInt("Index"));

            // data
            JSONObject jsonData = jsonLogbook.getJSONObject("Data");
            // A JSON null license plate or fuel type is stored as an empty string instead of being
            // read with getString.
            cv.put(DATA_LICENSE_PLATE, !jsonData.isNull("LicensePlate") ? jsonData.getString("LicensePlate") : "");
            cv.put(DATA_LOCATION_CURRENT_LAT, jsonData.getDouble("LocationCurrentLat"));
            cv.put(DATA_LOCATION_CURRENT_LON, jsonData.getDouble("LocationCurrentLon"));
            cv.put(DATA_LOCATION_CURRENT_TIME, jsonData.getLong("LocationCurrentTime") * 1000);
            cv.put(DATA_LOCATION_STREET, jsonData.getString("LocationCurrentStreet"));
            cv.put(DATA_LOCATION_CITY, jsonData.getString("LocationCurrentCity"));
            cv.put(DATA_LOCATION_COUNTRY, jsonData.getString("LocationCurrentCountry"));
            cv.put(DATA_LOCATION_ZIP_CODE, jsonData.getString("LocationCurrentZipCode"));
            cv.put(DATA_LOCATION_CURRENT_SPEED, jsonData.getDouble("LocationCurrentSpeed"));
            cv.put(DATA_GEOCODING_FINISHED, jsonData.getBoolean("LocationCurrentGeocodingFinished"));
            cv.put(DATA_COLOR_CODE, jsonData.getString("ColorCode"));
            cv.put(DATA_FUEL_TYPE, !jsonData.isNull("FuelType") ? jsonData.getString("FuelType") :  "");
            cv.put(DATA_MILEAGE, jsonData.getDouble("Mileage"));
            cv.put(DATA_DISTANCE, jsonData.getDouble("Distance"));
            cv.put(DATA_DISTANCE_CURRENT_MONTH, jsonData.getDouble("DistanceCurrentMonth"));
            // Driver objects are optional; when one is null, its columns keep their stored values.
            if (!jsonData.isNull("DriverDefault")) {
                JSONObject defaultDriver = jsonData.getJSONObject("DriverDefault");
                cv.put(DATA_DRIVER_DEFAULT_ID, defaultDriver.getInt("Id"));
                cv.put(DATA_DRIVER_DEFAULT_NAME, defaultDriver.getString("Name"));
            }
            if (!jsonData.isNull("CurrentDriver")) {
                JSONObject currentDriver = jsonData.getJSONObject("CurrentDriver");
                cv.put(DATA_CURRENT_DRIVER_ID, currentDriver.getInt("Id"));
                cv.put(DATA_CURRENT_DRIVER_NAME, !currentDriver.isNull("Name") ? currentDriver.getString("Name") : "");
                cv.put(DATA_CURRENT_DRIVER_BELONGS_TO_OTHER, currentDriver.getBoolean("BelongsToAnotherUser"));
            }
            // The drivers array goes to DriverMeta.insert with the JSON id before the logbook row
            // itself is written.
            if (jsonData.has("Drivers") && !jsonData.isNull("Drivers")) {
                JSONArray drivers = jsonData.getJSONArray("Drivers");
                if (drivers != null) {
                    DriverMeta.insert(_id, drivers);
                }
            }

            // SharedWith and Capabilities are required here: getJSONArray or getJSONObject throws
            // if they are absent, which ends the parsing with only earlier values set.
            cv.put(SHARED_WITH, jsonLogbook.getJSONArray("SharedWith").toString());

            cv.put(PG, jsonLogbook.getJSONObject("Capabilities").getBoolean("PG"));

            // Permissions are optional; without them the five permission columns keep their stored
            // values.
            if (jsonLogbook.has("Permissions")) {
                JSONObject jsonPermission = jsonLogbook.getJSONObject("Permissions");
                cv.put(CAN_CURRENT_LOCATION, jsonPermission.getBoolean("CurrentLocation"));
                cv.put(CAN_READ_LOCATION_HISTORY, jsonPermission.getBoolean("ReadLocationHistory"));
                cv.put(CAN_MODIFY_LOCATION_HISTORY, jsonPermission.getBoolean("ModifyLocationHistory"));
                cv.put(CAN_MODIFY_SETTINGS, jsonPermission.getBoolean("ModifySettings"));
                cv.put(CAN_SHARE, jsonPermission.getBoolean("ServiceSharing"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs even after a JSONException, so a partly filled values set can still be written; the
        // row count is only logged.
        int updated = Application.getResolver().update(CONTENT_URI, cv, _ID + "=?", new String[]{""+id});
        Log.e(null, "Updated:" + updated);
    }

    /**
     * Update vehicle after saving changes - saves updated informations back to db
     */
    public static void updateVehicleAfterSave(ContentValues contentValues, int id) {
        // The caller's values are written as given to the row with this _ID, so their keys must be
        // column names from this class.
        Application.getResolver().update(CONTENT_URI, contentValues, _ID + "=?", new String[]{"" + id});
    }

    /**
     * Replaces the stored sharedWith JSON text of one row; make and isSharingContactNew parse it
     * back.
     */
    public static void updateSharedUsers(int logbookId, String jsonSharedUsers) {
        ContentValues cv = new ContentValues();
        cv.put(SHARED_WITH, jsonSharedUsers);
        Application.getResolver().update(CONTENT_URI, cv, _ID + "=?", new String[]{"" + logbookId});
    }

    /**
     * Insert list of logbooks from received JSON
     */
    public static void insert(JSONArray jsonLogbooks) {
        // Builds one ContentValues per received logbook in array order and collects each JSON Id.
        // That id list drives both the geocoding reset and the deletion at the end. A
        // JSONException for one logbook is printed, its partly filled values are still added to
        // the list, and the loop moves on to the next one.
        ArrayList<ContentValues> cvList = new ArrayList();
        int vehiclesSize = jsonLogbooks.length();
        ArrayList<Integer> receivedVehicles = new ArrayList<>();
        for (int i = 0; i < vehiclesSize; i++) {
            ContentValues cv = new ContentValues();
            Cursor c = null;
            // Stays 0 when no stored row exists, so any non-negative new time counts as newer and
            // a first-seen vehicle goes through the address check.
            long lastSavedLocationCurrentTime = 0;
            try {
                JSONObject jsonLogbook = jsonLogbooks.getJSONObject(i);
                int id = jsonLogbook.getInt("Id");
                receivedVehicles.add(id);
                cv.put(SERVICE_TYPE, jsonLogbook.getString("ServiceType"));
                cv.put(TITLE, jsonLogbook.getString("Title"));
                cv.put(TIMEZONE, jsonLogbook.getString("Timezone"));
                cv.put(TIMEZONE_OFFSET, jsonLogbook.getString("TimezoneOffset"));
                cv.put(IS_OWNER, jsonLogbook.getBoolean("IsOwner"));
                cv.put(IS_READ_ONLY, jsonLogbook.getBoolean("IsReadOnly"));
                cv.put(IS_SHARED, jsonLogbook.getBoolean("IsShared"));

                cv.put(CREATED, jsonLogbook.getLong("Created") * 1000);
                cv.put(CREATED_BY, jsonLogbook.getString("CreatedBy"));
                cv.put(UPDATED, jsonLogbook.getLong("Updated") * 1000);
                cv.put(IGNITION_STATUS, jsonLogbook.getString("IgnitionStatus"));
                cv.put(STATUS, jsonLogbook.getInt("Status"));
                cv.put(LAST_EVENT_DATE, jsonLogbook.getLong("LastEventDate") * 1000);
                cv.put(_ID, id);
                cv.put(INDEX, jsonLogbook.getInt("Index"));

                // data
                JSONObject jsonData = jsonLogbook.getJSONObject("Data");
                cv.put(DATA_LICENSE_PLATE, !jsonData.isNull("LicensePlate") ? jsonData.getString("LicensePlate") : "");
                double currentLatitude = jsonData.getDouble("LocationCurrentLat");
                double currentLongitude = jsonData.getDouble("LocationCurrentLon");
                cv.put(DATA_LOCATION_CURRENT_LAT, currentLatitude);
                cv.put(DATA_LOCATION_CURRENT_LON, currentLongitude);
                // Converted from seconds to milliseconds so it compares in the same unit as the
                // stored time read below.
                long currentLocationTime = jsonData.getLong("LocationCurrentTime") * 1000;
                cv.put(DATA_LOCATION_CURRENT_TIME, currentLocationTime);
                cv.put(DATA_LOCATION_STREET, jsonData.getString("LocationCurrentStreet"));
                cv.put(DATA_LOCATION_CITY, jsonData.getString("LocationCurrentCity"));
                cv.put(DATA_LOCATION_COUNTRY, jsonData.getString("LocationCurrentCountry"));
                cv.put(DATA_LOCATION_ZIP_CODE, jsonData.getString("LocationCurrentZipCode"));
                cv.put(DATA_LOCATION_CURRENT_SPEED, jsonData.getDouble("LocationCurrentSpeed"));
                cv.put(DATA_GEOCODING_FINISHED, jsonData.getBoolean("LocationCurrentGeocodingFinished"));
                cv.put(DATA_COLOR_CODE, jsonData.getString("ColorCode"));
                cv.put(DATA_FUEL_TYPE, !jsonData.isNull("FuelType") ? jsonData.getString("FuelType") :  "");
                cv.put(DATA_MILEAGE, jsonData.getDouble("Mileage"));
                cv.put(DATA_DISTANCE, jsonData.getDouble("Distance"));
                cv.put(DATA_DISTANCE_CURRENT_MONTH, jsonData.getDouble("DistanceCurrentMonth"));
                // Unlike update, insert also stores the default driver's belongs-to-other flag and
                // maps a null default driver name to an empty string.
                if (!jsonData.isNull("DriverDefault")) {
                    JSONObject defaultDriver = jsonData.getJSONObject("DriverDefault");
                    cv.put(DATA_DRIVER_DEFAULT_ID, defaultDriver.getInt("Id"));
                    cv.put(DATA_DRIVER_DEFAULT_NAME, !defaultDriver.isNull("Name") ? defaultDriver.getString("Name") : "");
                    cv.put(DATA_DRIVER_DEFAULT_BELONGS_TO_OTHER, defaultDriver.getBoolean("BelongsToAnotherUser"));
                }
                if (!jsonData.isNull("CurrentDriver")) {
                    JSONObject currentDriver = jsonData.getJSONObject("CurrentDriver");
                    cv.put(DATA_CURRENT_DRIVER_ID, currentDriver.getInt("Id"));
                    cv.put(DATA_CURRENT_DRIVER_NAME, !currentDriver.isNull("Name") ? currentDriver.getString("Name") : "");
                    cv.put(DATA_CURRENT_DRIVER_BELONGS_TO_OTHER, currentDriver.getBoolean("BelongsToAnotherUser"));
                }
                if (jsonData.has("Drivers") && !jsonData.isNull("Drivers")) {
                    JSONArray drivers = jsonData.getJSONArray("Drivers");
                    if (drivers != null) {
                        DriverMeta.insert(id, drivers);
                    }
                }

                cv.put(PG, jsonLogbook.getJSONObject("Capabilities").getBoolean("PG"));

                // SharedWith is optional here; getString on the array yields its JSON text, the
                // same form update stores.
                if (jsonLogbook.has("SharedWith")) {
                    cv.put(SHARED_WITH, jsonLogbook.getString("SharedWith"));
                }

                if (jsonLogbook.has("Permissions")) {
                    JSONObject jsonPermission = jsonLogbook.getJSONObject("Permissions");
                    cv.put(CAN_CURRENT_LOCATION, jsonPermission.getBoolean("CurrentLocation"));
                    cv.put(CAN_READ_LOCATION_HISTORY, jsonPermission.getBoolean("ReadLocationHistory"));
                    cv.put(CAN_MODIFY_LOCATION_HISTORY, jsonPermission.getBoolean("ModifyLocationHistory"));
                    cv.put(CAN_MODIFY_SETTINGS, jsonPermission.getBoolean("ModifySettings"));
                    cv.put(CAN_SHARE, jsonPermission.getBoolean("ServiceSharing"));
                }

                // Reads the vehicle's previous raw location time before the bulk write replaces
                // it.
                c = Application.getResolver().query(CONTENT_URI, null, _ID + "=" + id, null, null);
                if (c.moveToFirst()) {
                    lastSavedLocationCurrentTime = c.getLong(c.getColumnIndex(DATA_LOCATION_CURRENT_TIME));
                }
                // If the coordinates are both 0, or the position is older than the stored one, the
                // coordinate key is only marked finished. A newer or equal position copies the
                // server address into the displayed columns when it has one; otherwise geocoding
                // starts. Example: stored time 1000 and new time 2000 at 50.1,14.4 with empty city
                // and street starts geocoding, while new time 500 marks "50.114.4" finished
                // instead.
                if (currentLatitude != 0 || currentLongitude != 0) {
                    if (currentLocationTime >= lastSavedLocationCurrentTime) {
                        boolean isSavedCurrentLocation = saveCurrentLocationData(jsonLogbook, cv, lastSavedLocationCurrentTime);
                        if (!isSavedCurrentLocation) {
                            startGeocoding(jsonLogbook);
                        }
                    } else {
                        GeocodingProcessed.setFinishedGeocoding(id, "" + currentLatitude + currentLongitude);
                    }
                } else {
                    GeocodingProcessed.setFinishedGeocoding(id, "" + currentLatitude + currentLongitude);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                if (c!=null) {
                    c.close();
                }
            }
            cvList.add(cv);
        }

        // All rows go through one provider call method, bulkUpdateOrInsert, with the values list
        // under key "cv" and the table URI under "uri"; an empty array sends nothing.
        if (cvList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("cv", cvList);
            bundle.putParcelable("uri", CONTENT_URI);
            Application.getResolver().call(CONTENT_URI, "bulkUpdateOrInsert", null, bundle);
        }

        // reset geocoding state of received vehicles
        for (int id : receivedVehicles) {
            // Clears the GeocodingProcessed state of every received id, including keys set earlier
            // in this same call.
            GeocodingProcessed.remove(id);
        }
        // delete rows which were not received
        deleteNotReceivedVehicles(receivedVehicles);
    }

    /**
     * Deletes every row whose _ID is not among the received ids. In local debug mode ids 300 and
     * 301 are added to the kept list; these are the rows updateTestLatitude moves. The list's
     * toString text "[3, 7]" becomes "(3, 7)" for the SQL not in clause, and an empty list becomes
     * "()".
     */
    private static void deleteNotReceivedVehicles(ArrayList<Integer> receivedVehicles) {
        if (Application.isLocalDebug()) { // nmp kvoli test lokaciam
            receivedVehicles.add(300);
            receivedVehicles.add(301);
        }
        delete(receivedVehicles.toString().replace("[", "(").replace("]", ")"));
    }

    /**
     * True when either argument holds text other than the literal "null", e.g. ("", "Main St") is
     * true and ("null", "") is false. Both checks have the same form, so swapping the arguments
     * gives the same result.
     */
    public static boolean isLocationValid(String city, String street) {
        return ((!TextUtils.isEmpty(city) && !city.equals("null")) || (!TextUtils.isEmpty(street) && !street.equals("null")));
    }

    /**
     * Copies the server's address and position into the displayed columns of cv and returns true
     * when a usable city or street was sent and the new time is not older than the stored one. It
     * returns false for an empty or "null" address, an older time or a parse failure, and insert
     * then starts geocoding.
     */
    private static boolean saveCurrentLocationData(JSONObject jsonLogbook, ContentValues cv, long lastSavedLocationCurrentTime) {
        try {
            Logbook logbook = new Logbook();
            logbook.id = jsonLogbook.getInt("Id");
            JSONObject jsonData = jsonLogbook.getJSONObject("Data");
            logbook.locationCurrentTime = jsonData.getLong("LocationCurrentTime") * 1000;
            logbook.locationCurrentLat = jsonData.getDouble("LocationCurrentLat");
            logbook.locationCurrentLon = jsonData.getDouble("LocationCurrentLon");
            logbook.locationCurrentStreet = jsonData.getString("LocationCurrentStreet");
            logbook.locationCurrentCity = jsonData.getString("LocationCurrentCity");
            logbook.locationCurrentCountry = jsonData.getString("LocationCurrentCountry");
            logbook.locationCurrentZipCode = jsonData.getString("LocationCurrentZipCode");

            if (isLocationValid(logbook.locationCurrentStreet, logbook.locationCurrentCity)) {
                if (logbook.locationCurrentTime >= lastSavedLocationCurrentTime) {
                    cv.put(DISPLAYED_DATA_LOCATION_CITY, logbook.locationCurrentCity);
                    cv.put(DISPLAYED_DATA_LOCATION_STREET, logbook.locationCurrentStreet);
                    cv.put(DISPLAYED_DATA_LOCATION_CURRENT_TIME, logbook.locationCurrentTime);
                    cv.put(DISPLAYED_DATA_LOCATION_CURRENT_LAT, logbook.locationCurrentLat);
                    cv.put(DISPLAYED_DATA_LOCATION_CURRENT_LON, logbook.locationCurrentLon);
                    cv.put(DISPLAYED_DATA_LOCATION_ZIP_CODE, logbook.locationCurrentZipCode);
                    cv.put(DISPLAYED_DATA_LOCATION_COUNTRY, logbook.locationCurrentCountry);
                    return true;
                }

            }
        } catch (JSONException e) {
            Log.e("LogbookMeta", "chyba pri parsovani logbooku v geocodeLatLong");
        }
        return false;
    }

    /**
     * Requests an address for the vehicle's position at most once per id and coordinate key. The
     * key is recorded with setProcessedIDCoord before the request, so a later call with the same
     * position is skipped. On a parse failure the Logbook fields stay as the new object left them
     * and are still used for the check. Each request gets a newly started HandlerThread whose
     * looper backs the Handler given to the service helper.
     */
    private static void startGeocoding(JSONObject jsonLogbook) {
        Logbook logbook = new Logbook();
        try {
            logbook.id = jsonLogbook.getInt("Id");
            JSONObject jsonData = jsonLogbook.getJSONObject("Data");
            logbook.locationCurrentLat = jsonData.getDouble("LocationCurrentLat");
            logbook.locationCurrentLon = jsonData.getDouble("LocationCurrentLon");
            logbook.locationCurrentTime  = jsonData.getLong("LocationCurrentTime") * 1000;

        } catch (JSONException e) {
            Log.e("LogbookMeta", "chyba pri parsovani logbooku v geocodeLatLong");
        }
        if (!GeocodingProcessed.isSentGeocoding(logbook.id, "" + logbook.locationCurrentLat + logbook.locationCurrentLon)) {
            GeocodingProcessed.setProcessedIDCoord(logbook.id, "" + logbook.locationCurrentLat + logbook.locationCurrentLon);
            HandlerThread mHandlerThread = new HandlerThread("MyHandlerThread");
            mHandlerThread.start();
            Handler h = new Handler(mHandlerThread.getLooper());
            new FetchAddressFromLocationAndUpdate(Application.getApplication(), h).startIntentService(logbook.locationCurrentLat, logbook.locationCurrentLon, logbook.id, logbook.locationCurrentTime, 1001);
        }
    }

    /**
     * Combines saveCurrentLocationData and startGeocoding without the time check. When city and
     * street are both empty, or both the literal "null", it requests geocoding once per coordinate
     * key; otherwise it copies the server address into cv's displayed columns. A mix such as an
     * empty city and a "null" street takes the copy branch.
     */
    private static void geocodeLatLong(JSONObject jsonLogbook, ContentValues cv) {

        try {
            Logbook logbook = new Logbook();
            logbook.id = jsonLogbook.getInt("Id");
            JSONObject jsonData = jsonLogbook.getJSONObject("Data");
            logbook.locationCurrentTime = jsonData.getLong("LocationCurrentTime") * 1000;
            logbook.locationCurrentLat = jsonData.getDouble("LocationCurrentLat");
            logbook.locationCurrentLon = jsonData.getDouble("LocationCurrentLon");
            logbook.locationCurrentStreet = jsonData.getString("LocationCurrentStreet");
            logbook.locationCurrentCity = jsonData.getString("LocationCurrentCity");
            logbook.locationCurrentCountry = jsonData.getString("LocationCurrentCountry");
            logbook.locationCurrentZipCode = jsonData.getString("LocationCurrentZipCode");


            if ((TextUtils.isEmpty(logbook.locationCurrentCity) && TextUtils.isEmpty(logbook.locationCurrentStreet))
                    || (logbook.locationCurrentCity.equals("null") && logbook.locationCurrentStreet.equals("null"))) {
                if (GeocodingProcessed.isSentGeocoding(logbook.id, "" + logbook.locationCurrentLat + logbook.locationCurrentLon)) {
                    return;
                }
                GeocodingProcessed.setProcessedIDCoord(logbook.id, "" + logbook.locationCurrentLat + logbook.locationCurrentLon);
                HandlerThread mHandlerThread = new HandlerThread("MyHandlerThread");
                mHandlerThread.start();
                Handler h = new Handler(mHandlerThread.getLooper());
                new FetchAddressFromLocationAndUpdate(Application.getApplication(), h).startIntentService(logbook.locationCurrentLat, logbook.locationCurrentLon, logbook.id, logbook.locationCurrentTime, 1001);
            } else {
                cv.put(DISPLAYED_DATA_LOCATION_CITY, logbook.locationCurrentCity);
                cv.put(DISPLAYED_DATA_LOCATION_STREET, logbook.locationCurrentStreet);
                cv.put(DISPLAYED_DATA_LOCATION_CURRENT_TIME, logbook.locationCurrentTime);
                cv.put(DISPLAYED_DATA_LOCATION_CURRENT_LAT, logbook.locationCurrentLat);
                cv.put(DISPLAYED_DATA_LOCATION_CURRENT_LON, logbook.locationCurrentLon);
                cv.put(DISPLAYED_DATA_LOCATION_ZIP_CODE, logbook.locationCurrentZipCode);
                cv.put(DISPLAYED_DATA_LOCATION_COUNTRY, logbook.locationCurrentCountry);
            }

        } catch (JSONException e) {
            Log.e("LogbookMeta", "chyba pri parsovani logbooku v geocodeLatLong");
        }

    }

    /**
     * Deletes one row by _ID, passed as a bound argument.
     */
    public static void delete(int id) {
        Application.getResolver().delete(CONTENT_URI, _ID + "=?", new String[]{""+id});
    }

    /**
     * ids is SQL text placed directly after not in, so it must be a parenthesised list such as
     * "(3, 7)", as built by deleteNotReceivedVehicles; every other row is removed.
     */
    public static void delete(String ids) {
        Application.getResolver().delete(CONTENT_URI, _ID + " not in "+ids, null);
    }

    /**
     * Removes every logbook row; driver table rows are not touched here.
     */
    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * Returns the title of the given logbook, or null when no row has that id; the finally block
     * closes the cursor on both paths.
     */
    public static String getServiceName(ContentResolver cr, long currentLogbook) {
        String[] projection = {LogbookMeta.TITLE};
        Cursor c = cr.query(LogbookMeta.CONTENT_URI, projection, LogbookMeta._ID+"="+currentLogbook, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getString(c.getColumnIndex(LogbookMeta.TITLE));
            }else {
                return null;
            }
        } finally {
            c.close();
        }
    }

    /**
     * Returns false when any user in the stored sharedWith list has a target equal to
     * sharedToLogin, compared case-sensitively with equals. Returns true when there is no such
     * row, the parsed list is null or no target matches.
     */
    public static boolean isSharingContactNew(String sharedToLogin, int logbookId) {
        String[] projection = {LogbookMeta.SHARED_WITH};
        Cursor c = Application.getResolver().query(LogbookMeta.CONTENT_URI, projection, LogbookMeta._ID+"="+logbookId, null, null);
        try {
            if (c.moveToFirst()) {
                Logbook l = new Logbook();
                l.sharedWithUsers = LogbookSharedWithUserMeta.getAllSharedUsers(c.getString(c.getColumnIndex(LogbookMeta.SHARED_WITH)));
                if (l.sharedWithUsers != null) {
                    Iterator<LogbookSharedWithUser> iterator = l.sharedWithUsers.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().target.equals(sharedToLogin)) {
                            return false;
                        }
                    }
                }
            }

        } finally {
            c.close();
        }
        return true;
    }

    /** TEST METHOD */
    public static void updateTestLatitude() {
        // Shifts test row 300 slightly on each call, changing only the raw data coordinates. The
        // parity of the current millisecond picks the axis: odd adds 0.01 to latitude, even adds
        // 0.01 to longitude.
        Cursor c = Application.getResolver().query(CONTENT_URI, null, LogbookMeta._ID + " =" + 300, null, null);
        if (c.moveToFirst()) {
            Logbook l = make(c);
            double lat = 0;
            double lon = 0;
            if (System.currentTimeMillis() % 2 != 0) {
                lat = 0.01;
            } else {
                lon = 0.01;
            }

            lat = l.locationCurrentLat + lat;
            lon = l.locationCurrentLon + lon;
            ContentValues cv = new ContentValues();
            cv.put(LogbookMeta.DATA_LOCATION_CURRENT_LAT, lat);
            cv.put(LogbookMeta.DATA_LOCATION_CURRENT_LON, lon);
            int updated = Application.getResolver().update(CONTENT_URI, cv, LogbookMeta._ID + "=" + 300, null);
            Log.e(null, "updated:" + updated);
        }
        c.close();
        // Row 301 moves the other way: on an odd millisecond 0.1 is subtracted from latitude (50.0
        // becomes 49.9), on an even one 0.01 from longitude.
        c = Application.getResolver().query(CONTENT_URI, null, LogbookMeta._ID + " =" + 301, null, null);
        if (c.moveToFirst()) {
            Logbook l = make(c);
            double lat = 0;
            double lon = 0;
            if (System.currentTimeMillis() % 2 != 0) {
                lat = -0.1;
            } else {
                lon = -0.01;
            }

            lat = l.locationCurrentLat + lat;
            lon = l.locationCurrentLon + lon;
            ContentValues cv = new ContentValues();
            cv.put(LogbookMeta.DATA_LOCATION_CURRENT_LAT, lat);
            cv.put(LogbookMeta.DATA_LOCATION_CURRENT_LON, lon);
            int updated = Application.getResolver().update(CONTENT_URI, cv, LogbookMeta._ID + "=" + 301, null);
            Log.e(null, "updated:" + updated);
        }
        c.close();


    }
}

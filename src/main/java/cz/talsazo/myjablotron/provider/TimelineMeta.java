/*
 * Maps the server's timeline JSON into rows of one content-provider table and turns those rows
 * back into Timeline objects. Routes, expenses and lifetime records share the table and are told
 * apart by the TIMELINE_TYPE column; the constants below name that table's columns for all three
 * kinds. insert bulk-loads a full sync payload and saves its checksum, and the three update
 * methods rewrite one existing row of a given kind. getRoutes, make and the two loaders read rows
 * back. Every write and read goes through Application.getResolver() and CONTENT_URI, so the
 * provider behind DatabaseProvider.AUTHORITY does the actual storage.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.model.Expense;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.Timeline;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing BaseColumns brings in the standard _ID and _COUNT names; the ID column below is the
 * server's record id and is a separate column from _ID.
 */
public class TimelineMeta implements BaseColumns {

    /**
     * Every resolver call in this class targets this URI, built from the provider's authority plus
     * the path timeline.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/timeline");
    /**
     * MIME type in Android's vnd.android.cursor.dir form, the form used for multi-row results.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.timeline";
    /**
     * Discriminator column: the code here writes route, expense or lifetime into it, and make
     * switches on it to decide which other columns to read.
     */
    public static final String TIMELINE_TYPE = "timelineType";
    /**
     * Milliseconds since the epoch, because the JSON seconds are multiplied by 1000 on write. For
     * routes it holds the last RouteData sample's time, so sorting by TIME orders routes by when
     * they ended.
     */
    public static final String TIME = "time";
    /**
     * Server-side record id. Ids can repeat across the three kinds, so updates pair it with
     * TIMELINE_TYPE in the selection.
     */
    public static final String ID = "id";
    /**
     * Server Status integer, copied unchanged for all three kinds.
     */
    public static final String STATUS = "status";
    public static final String SERVICE_ID = "serviceId";

    //ROUTE
    public static final String START_TIME = "startTime";
    /**
     * Copied from the route's IsManuallyCreated boolean and read back by make as int > 0.
     */
    public static final String IS_MANUALLY_CREATED = "isManuallyCreated";
    /**
     * Written as a string from Driver.Id (12 becomes "12") and read back with getInt in make.
     */
    public static final String DRIVER_ID = "driverId";
    /**
     * Filled from SpeedMax with getInt, so a fractional value is truncated: 149.7 would be stored
     * as 149.
     */
    public static final String MAX_SPEED = "maxSpeed";
    /**
     * Shared column: routes fill it from their top-level Distance, lifetime records from
     * LifetimeRecordData.Distance.
     */
    public static final String DISTANCE = "distance";
    public static final String IS_PRIVATE = "isPrivate";
    public static final String COMPLETED = "completed";
    /**
     * CITY, STREET and COUNTRY describe the route's end point, the last RouteData entry, while the
     * START_ variants hold the first entry. JSON nulls become empty strings.
     */
    public static final String CITY = "city";
    public static final String STREET = "street";
    public static final String START_STREET = "startStreet";
    public static final String START_CITY = "startCity";
    public static final String START_COUNTRY = "startCountry";
    /**
     * START_LAT/START_LON and END_LAT/END_LON store 0 when the JSON coordinate is null, not SQL
     * NULL.
     */
    public static final String START_LAT = "startLat";
    public static final String START_LON = "startLon";
    /**
     * Geocoding flags are read with getBoolean, so a missing or non-boolean value aborts the whole
     * route.
     */
    public static final String START_GEOCODING_FINISHED = "startGeocodingFinished";
    public static final String END_LAT = "endLat";
    public static final String END_LON = "endLon";
    public static final String END_GEOCODING_FINISHED = "endGeocodingFinished";
    public static final String COUNTRY = "country";
    public static final String DRIVER_NAME = "driverName";

    //EXPENSE
    public static final String PLACE = "place";

    //LIFETIME
    public static final String MILEAGE = "mileage";

    //UNIVERSAL
    public static final String IS_SELECTED = "isSelected";
    /**
     * Written only when the JSON Notes is non-null. An update therefore leaves an existing note
     * unchanged when the server sends null.
     */
    public static final String NOTES = "notes";
    /**
     * Shared by expenses (ExpenseData.Volume, -1 when absent) and MonthlyStatus lifetime records
     * (FuelVolume, 0 on insert when absent or null). make reads it for every kind.
     */
    public static final String VOLUME = "volume";

    //expense
    public static final String PRICE = "price";
    /**
     * Raw ExpenseType string such as Fuel or General, which make turns into an
     * Expense.ExpenseType.
     */
    public static final String EXPENSE_TYPE = "expenseType";
    /**
     * Null when ExpenseData has no PricePerUnit key, as in a General expense.
     */
    public static final String PRICE_PER_UNIT = "pricePerUnit";
    /**
     * Expense title from ExpenseData.Title; it is null when the key is missing or null.
     */
    public static final String TITLE = "title";
    /**
     * EXPENSE_LAT and EXPENSE_LON are written with getString, so the numeric coordinate is stored
     * as text; make reads it back with getDouble.
     */
    public static final String EXPENSE_LAT = "expenseLat";
    public static final String EXPENSE_LON = "expenseLon";
    /**
     * Empty string when ExpenseData has no FuelType key.
     */
    public static final String EXPENSE_FUEL_TYPE = "expenseFuelType";

    //lifetime
    public static final String LIFETIME_TYPE = "lifetimeType";
    /**
     * REFUELED_BY and CONSUMPTION are set only for MonthlyStatus records.
     */
    public static final String REFUELED_BY = "refueledBy";
    public static final String CONSUMPTION = "consumption";

    /**
     * Sample sync payload in the shape insert reads: a top-level Checksum, then Routes, Lifetime
     * and Expenses objects, each with its own Checksum and a record array under Routes,
     * LifetimeData and Expenses. It also carries keys insert never reads, such as SpeedAvg,
     * Duration, ZipCode, Created and UpdatedBy.
     */
    public static final String EXAMPLE_JSON = "{\n" +
            "    \"Checksum\": \"91281995ca794fafdd10db37a46c5a0786bc0d2a\",\n" +
            "    \"Routes\": {\n" +
            "        \"Checksum\": \"fafdd10db37a46c5a0786bc0d2a91281995ca794\",\n" +
            "        \"Routes\": [{\n" +
            "            \"Id\": 1,\n" +
            "            \"RouteType\": \"log\",\n" +
            "            \"ServiceId\": 25143,\n" +
            "            \"Completed\": false,\n" +
            "            \"IsPrivate\": true,\n" +
            "            \"RouteData\": [{\n" +
            "                \"Time\": 1412965890,\n" +
            "                \"Lat\": 50.105812,\n" +
            "                \"Lon\": 14.4900987,\n" +
            "                \"Speed\": 51.9,\n" +
            "                \"GeocodingFinished\": true,\n" +
            "                \"Street\": \"Sample Street 12a\",\n" +
            "                \"City\": \"Praha 9\",\n" +
            "                \"Country\": \"Czech Republic\",\n" +
            "                \"ZipCode\": \"109 00\",\n" +
            "                \"Mileage\": 121311\n" +
            "            },{\n" +
            "                \"Time\": 1412965895,\n" +
            "                \"Lat\": 50.253042,\n" +
            "                \"Lon\": 14.380839,\n" +
            "                \"Completed\": false,\n" +
            "                \"Speed\": 51.9,\n" +
            "                \"GeocodingFinished\": true,\n" +
            "                \"Street\": \"Sample Street 226\",\n" +
            "                \"City\": \"Úžice\",\n" +
            "                \"Country\": \"Czech Republic\",\n" +
            "                \"ZipCode\": \"277 45\",\n" +
            "                \"Mileage\": 121328\n" +
            "            }],\n" +
            "            \"SpeedMax\": 149,\n" +
            "            \"SpeedAvg\": 81,\n" +
            "            \"Distance\": 17.5,\n" +
            "            \"Duration\": 678,\n" +
            "            \"Driver\": {\n" +
            "                \"Id\": 12,\n" +
            "                \"Name\": \"Sample Driver\"\n" +
            "            },\n" +
            "            \"Notes\": \"Some very important note about this specific journey\",\n" +
            "            \"IsManuallyCreated\": false,\n" +
            "            \"Created\": 1412932168,\n" +
            "            \"CreatedBy\": \"user.one@mail.example\",\n" +
            "            \"Updated\": 1412941974,\n" +
            "            \"UpdatedBy\": \"user.two@mail.example\",\n" +
            "            \"Status\": 1\n" +
            "        }]\n" +
            "    },\n" +
            "    \"Lifetime\": {\n" +
            "        \"Checksum\": \"786bc0d2a91281990db37a46c5a05ca794fafdaa\",\n" +
            "        \"LifetimeData\": [{\n" +
            "            \"Id\": 1,\n" +
            "            \"ServiceId\": 174,\n" +
            "            \"Time\": 1412965895,\n" +
            "            \"LifetimeRecordType\": \"MonthlyStatus\",\n" +
            "            \"LifetimeRecordData\": {\n" +
            "                \"Mileage\": 12011,\n" +
            "                \"Distance\": 1207,\n" +
            "                \"FuelVolume\": 42.12,\n" +
            "                \"RefueledBy\": 127.15,\n" +
            "                \"Consumption\": 8.31\n" +
            "            },\n" +
            "            \"Notes\": \"Important note about this record\",\n" +
            "            \"Created\": 1412932168,\n" +
            "            \"CreatedBy\": \"user.one@mail.example\",\n" +
            "            \"Updated\": 1412941974,\n" +
            "            \"UpdatedBy\": \"user.two@mail.example\",\n" +
            "            \"Status\": 1\n" +
            "        },{\n" +
            "            \"Id\": 81,\n" +
            "            \"ServiceId\": 25143,\n" +
            "            \"Time\": 1412965895,\n" +
            "            \"LifetimeRecordType\": \"Mileage\",\n" +
            "            \"LifetimeRecordData\": {\n" +
            "                \"Mileage\": 121328,\n" +
            "                \"Distance\": 1207\n" +
            "            },\n" +
            "            \"Notes\": \"Important note about this record\",\n" +
            "            \"Created\": 1412932168,\n" +
            "            \"CreatedBy\": \"user.one@mail.example\",\n" +
            "            \"Updated\": 1412941974,\n" +
            "            \"UpdatedBy\": \"user.two@mail.example\",\n" +
            "            \"Status\": 1\n" +
            "        }]\n" +
            "    },\n" +
            "    \"Expenses\": {\n" +
            "        \"Checksum\": \"0db37a46c5a0786bc0d2a91281995ca794fafdd1\",\n" +
            "        \"Expenses\": [{\n" +
            "            \"Id\": 1,\n" +
            "            \"ServiceId\": 174,\n" +
            "            \"Time\": 1412965895,\n" +
            "            \"Price\": 2306.22,\n" +
            "            \"Place\": \"ÖMV Pelhřimov I.\",\n" +
            "            \"Lat\": 50.105812,\n" +
            "            \"Lon\": 14.4900987,\n" +
            "            \"ExpenseType\": \"Fuel\",\n" +
            "            \"ExpenseData\": {\n" +
            "                \"FuelType\": \"Diesel\",\n" +
            "                \"Volume\": 64.24,\n" +
            "                \"PricePerUnit\": 35.90\n" +
            "            },\n" +
            "            \"Notes\": \"Some very important note regarding this expense\",\n" +
            "            \"Created\": 1412932168,\n" +
            "            \"CreatedBy\": \"user.one@mail.example\",\n" +
            "            \"Updated\": 1412941974,\n" +
            "            \"UpdatedBy\": \"user.two@mail.example\",\n" +
            "            \"Status\": 1\n" +
            "        },{\n" +
            "            \"Id\": 81,\n" +
            "            \"ServiceId\": 25143,\n" +
            "            \"Time\": 1412965895,\n" +
            "            \"Price\": 249.00,\n" +
            "            \"Place\": \"ÖMV Pelhřimov I.\",\n" +
            "            \"Lat\": 50.105812,\n" +
            "            \"Lon\": 14.4900987,\n" +
            "            \"ExpenseType\": \"General\",\n" +
            "            \"ExpenseData\": {\n" +
            "                \"Title\": \"Myčka a voda do ostřikovačů\"\n" +
            "            },\n" +
            "            \"Notes\": \"Some very important note regarding this expense\",\n" +
            "            \"Created\": 1412932168,\n" +
            "            \"CreatedBy\": \"user.one@mail.example\",\n" +
            "            \"Updated\": 1412941974,\n" +
            "            \"UpdatedBy\": \"user.two@mail.example\",\n" +
            "            \"Status\": 1\n" +
            "        }]\n" +
            "    }\n" +
            "}";

    /**
     * Rewrites the stored expense that matches the first element of data's top-level Expenses
     * array. Any further elements are ignored, and an empty array does nothing. Here the array
     * sits directly on data, whereas insert reads it from inside an Expenses object. Any
     * JSONException, such as a missing ExpenseData, is logged and no update runs.
     */
    public static void updateExpense(JSONObject data) {
        JSONObject jsonObject;
        ContentValues values = new ContentValues();
        try {
            if (data.getJSONArray("Expenses").length() > 0) {
                jsonObject = data.getJSONArray("Expenses").getJSONObject(0);

                values.put(TIMELINE_TYPE, "expense");

                int id = jsonObject.getInt("Id");
                values.put(ID, jsonObject.getInt("Id"));
                values.put(SERVICE_ID, jsonObject.getInt("ServiceId"));
                // Seconds to milliseconds: Time 1412965895 becomes 1412965895000. getLong keeps
                // the product in long range.
                values.put(TIME, jsonObject.getLong("Time") * 1000);
                values.put(PLACE, jsonObject.isNull("Place") ? "" : jsonObject.getString("Place"));
                values.put(PRICE, jsonObject.getDouble("Price"));
                values.put(EXPENSE_TYPE, jsonObject.getString("ExpenseType"));

                JSONObject expData = jsonObject.getJSONObject("ExpenseData");
                // The ternary yields a boxed Double, so a missing PricePerUnit writes SQL NULL
                // over any old value.
                values.put(PRICE_PER_UNIT, expData.has("PricePerUnit") ? expData.getDouble("PricePerUnit") : null);
                // -1 marks an expense with no Volume, for example a General expense whose
                // ExpenseData holds only Title.
                values.put(VOLUME, expData.has("Volume") ? expData.getDouble("Volume") : -1);
                values.put(EXPENSE_FUEL_TYPE, expData.has("FuelType") ? expData.getString("FuelType") : "");
                // The key and the null value are checked separately, so an absent Title and a JSON
                // null Title both store NULL.
                values.put(TITLE, expData.has("Title") && !expData.isNull("Title") ? expData.getString("Title") : null);

                values.put(STATUS, jsonObject.getInt("Status"));

                if (!jsonObject.isNull("Notes")) {
                    values.put(NOTES, jsonObject.getString("Notes"));
                }
                values.put(EXPENSE_LAT, jsonObject.getString("Lat"));
                values.put(EXPENSE_LON, jsonObject.getString("Lon"));

                if (!jsonObject.isNull("Notes")) {
                    values.put(NOTES, jsonObject.getString("Notes"));
                }

                // A server Id of -1 skips the update entirely, and the parsed values are
                // discarded.
                if (id != -1) {
                    // Only expense rows whose ID matches are changed. Ids repeat across sections,
                    // so TIMELINE_TYPE is matched as well.
                    int i = Application.getResolver().update(
                            CONTENT_URI,
                            values,
                            ID + "=? AND " + TIMELINE_TYPE + "=?",
                            new String[]{String.valueOf(id), "expense"});
                    // Logs how many rows matched. A count of 0 means no stored expense had this
                    // id, and nothing is inserted in that case.
                    Log.e("TimelineUpdateExpense", "count: " + i);
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged, and the caller gets no signal.
            Log.e("TimelineRoute", "error", e);
        }
    }

    /**
     * Rewrites the stored lifetime record that matches the first element of data's top-level
     * Lifetime array, using the same mapping as insert's lifetime branch. For MonthlyStatus,
     * FuelVolume, RefueledBy and Consumption must all be present numbers here, or the
     * JSONException skips the whole update. There is no -1 id check, and the row count is not
     * logged.
     */
    public static void updateLifetime(JSONObject data) {
        JSONObject jsonObject;
        ContentValues values = new ContentValues();
        try {
            if (data.getJSONArray("Lifetime").length() > 0) {
                jsonObject = data.getJSONArray("Lifetime").getJSONObject(0);

                values.put(TIMELINE_TYPE, "lifetime");
                values.put(ID, jsonObject.getInt("Id"));
                values.put(SERVICE_ID, jsonObject.getInt("ServiceId"));
                values.put(TIME, jsonObject.getLong("Time") * 1000);
                values.put(STATUS, jsonObject.getInt("Status"));

                String lifetimeRecordType = jsonObject.getString("LifetimeRecordType");
                values.put(LIFETIME_TYPE, lifetimeRecordType);

                JSONObject lifetimeRecordData = jsonObject.getJSONObject("LifetimeRecordData");
                // Distance and Mileage are required for every record type; without either one,
                // getDouble throws and nothing is written.
                values.put(DISTANCE, lifetimeRecordData.getDouble("Distance"));
                values.put(MILEAGE, lifetimeRecordData.getDouble("Mileage"));

                // Other types, such as Mileage, leave VOLUME, REFUELED_BY and CONSUMPTION out of
                // the values, so the stored row keeps whatever those columns held.
                if (lifetimeRecordType.equals("MonthlyStatus")) {
                    values.put(VOLUME, lifetimeRecordData.getDouble("FuelVolume"));
                    values.put(REFUELED_BY, lifetimeRecordData.getDouble("RefueledBy"));
                    values.put(CONSUMPTION, lifetimeRecordData.getDouble("Consumption"));
                }

                values.put(STATUS, jsonObject.getInt("Status"));
                if (!jsonObject.isNull("Notes")) {
                    values.put(NOTES, jsonObject.getString("Notes"));
                }
                // The selection pairs the id with the lifetime type, so a route or expense sharing
                // the id is left alone.
                Application.getResolver().update(
                        CONTENT_URI,
                        values,
                        ID + "=? AND " + TIMELINE_TYPE + "=?",
                        new String[]{String.valueOf(jsonObject.getInt("Id")), "lifetime"});
            }
        } catch (JSONException e) {
            Log.e("TimelineRoute", "error", e);
        }
    }

    /**
     * Rewrites the stored route that matches the first element of data's top-level Routes array,
     * using the same mapping as insert's route branch. An empty RouteData array makes
     * getJSONObject(0) throw, so the route is not updated.
     */
    public static void updateRoute(JSONObject data) {
        JSONObject jsonObject;
        ContentValues values = new ContentValues();
        try {
            if (data.getJSONArray("Routes").length() > 0) {
                jsonObject = data.getJSONArray("Routes").getJSONObject(0);

                values.put(TIMELINE_TYPE, "route");
                int id = jsonObject.getInt("Id");
                values.put(ID, jsonObject.getInt("Id"));
                values.put(SERVICE_ID, jsonObject.getInt("ServiceId"));

                JSONArray routeDataArray = jsonObject.getJSONArray("RouteData");

                // Start is the first sample and end is the last; a route with a single sample uses
                // it for both.
                JSONObject start = routeDataArray.getJSONObject(0);
                JSONObject end = routeDataArray.getJSONObject(routeDataArray.length() - 1);

                values.put(START_TIME, start.getLong("Time") * 1000);
                values.put(START_CITY, start.isNull("City") ? "" : start.getString("City"));
                values.put(START_STREET, start.isNull("Street") ? "" : start.getString("Street"));
                values.put(START_COUNTRY, start.isNull("Country") ? "" : start.getString("Country"));
                values.put(START_LAT, start.isNull("Lat") ? 0 : start.getDouble("Lat"));
                values.put(START_LON, start.isNull("Lon") ? 0 : start.getDouble("Lon"));
                values.put(START_GEOCODING_FINISHED, start.getBoolean("GeocodingFinished"));

                values.put(END_LAT, end.isNull("Lat") ? 0 : end.getDouble("Lat"));
                values.put(END_LON, end.isNull("Lon") ? 0 : end.getDouble("Lon"));
                values.put(END_GEOCODING_FINISHED, end.getBoolean("GeocodingFinished"));

                // TIME takes the end sample's time, so ordering by TIME places a route at its
                // finish.
                values.put(TIME, end.getLong("Time") * 1000);
                values.put(CITY, end.isNull("City") ? "" : end.getString("City"));
                values.put(STREET, end.isNull("Street") ? "" : end.getString("Street"));
                values.put(COUNTRY, end.isNull("Country") ? "" : end.getString("Country"));

                // A null Driver writes NULL to both driver columns. A Driver that is present must
                // have both Id and Name, or the update aborts.
                values.put(DRIVER_ID, jsonObject.isNull("Driver") ? null : jsonObject.getJSONObject("Driver").getString("Id"));
                values.put(DRIVER_NAME, jsonObject.isNull("Driver") ? null : jsonObject.getJSONObject("Driver").getString("Name"));

                values.put(MAX_SPEED, jsonObject.getInt("SpeedMax"));
                values.put(DISTANCE, jsonObject.getDouble("Distance"));

                values.put(STATUS, jsonObject.getInt("Status"));

                values.put(IS_PRIVATE, jsonObject.getBoolean("IsPrivate"));
                values.put(COMPLETED, jsonObject.getBoolean("Completed"));
                values.put(IS_MANUALLY_CREATED, jsonObject.getBoolean("IsManuallyCreated"));

                if (!jsonObject.isNull("Notes")) {
                    values.put(NOTES, jsonObject.getString("Notes"));
                }
                // As in updateExpense, an Id of -1 leaves the table untouched.
                if (id != -1) {
                    // The update is matched on ID and TIMELINE_TYPE, so only route rows with this
                    // id are changed.
                    int i = Application.getResolver().update(
                            CONTENT_URI,
                            values,
                            ID + "=? AND " + TIMELINE_TYPE + "=?",
                            new String[]{String.valueOf(id), "route"});
                    Log.e("TimelineUpdateRoute", "count: " + i);
                }
            }
        } catch (JSONException e) {
            Log.e("TimelineRoute", "error", e);
        }
    }

    /**
     * Sets the local selection flag on the route with the given server id. The boolean is stored
     * as 1 or 0, and make converts it back with > 0. Nothing is returned; the updated-row count is
     * only logged.
     */
    public static void updateTimelineItemSelected(int id, boolean selected) {
        ContentValues values = new ContentValues();
        values.put(IS_SELECTED, selected);

        Log.e("updTimelineItemSel", "isSelected: " + selected);
        // Only routes are selected, and ids repeat across sections, so TIMELINE_TYPE is matched as
        // well.
        int i = Application.getResolver().update(TimelineMeta.CONTENT_URI, values, ID + "=" + id + " AND " + TIMELINE_TYPE + "=?", new String[]{Timeline.TimelineType.route.toString()});
        // A count of 0 means no route had this id.
        Log.e("updTimelineItemSel", "isSelected updated: " + i);
    }

    /**
     * Loads every route row into Timeline objects via make, newest end time first, synchronously
     * on the calling thread. Expense and lifetime rows are excluded by the type selection, and an
     * empty table yields an empty list.
     */
    public static ArrayList<Timeline> getRoutes() {
        Cursor cursor = Application.getResolver().query(
                CONTENT_URI,
                null,
                TIMELINE_TYPE + "=?",
                new String[]{Timeline.TimelineType.route.toString()},
                TIME + " DESC");
        ArrayList<Timeline> timelines = new ArrayList<>();
        // moveToFirst returns false on an empty result. That skips the do-while, so make never
        // sees an unpositioned cursor.
        if (cursor.moveToFirst()) {
            do {
                timelines.add(make(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning, because the Timeline objects hold values read
        // from it and do not need it afterwards.
        cursor.close();
        return timelines;
    }

    /**
     * Converts a full sync payload into rows and adds them with one bulkInsert: all routes first,
     * then expenses, then lifetime records. Existing rows are neither removed nor matched here;
     * deleteAll is the method that clears them.
     */
    public static void insert(final JSONObject data) {
        String responseChecksum;

        JSONArray array;
        JSONObject jsonObject;
        ArrayList<ContentValues> mValueList = new ArrayList<>();

        try {
            // The checksum is saved under TIMELINE_CHECKSUM before any record is parsed, so it is
            // stored even when a later record fails.
            responseChecksum = data.getString("Checksum");
            StoreHelper.INSTANCE.saveString("TIMELINE_CHECKSUM", responseChecksum);

            // The Routes object itself must exist, because getJSONObject throws otherwise; only
            // its inner array is optional. The same holds for the Expenses and Lifetime objects
            // below.
            if (data.getJSONObject("Routes").has("Routes")) {
                array = data.getJSONObject("Routes").getJSONArray("Routes");
                for (int i = 0; i < array.length(); i++) {
                    ContentValues values = new ContentValues();
                    jsonObject = array.getJSONObject(i);

                    values.put(TIMELINE_TYPE, "route");
                    values.put(ID, jsonObject.getInt("Id"));
                    values.put(SERVICE_ID, jsonObject.getInt("ServiceId"));

                    JSONArray routeDataArray = jsonObject.getJSONArray("RouteData");

                    JSONObject start = routeDataArray.getJSONObject(0);
                    // Start and end samples are picked as in updateRoute; an empty RouteData
                    // throws and ends all further parsing.
                    JSONObject end = routeDataArray.getJSONObject(routeDataArray.length() - 1);

                    values.put(START_TIME, start.getLong("Time") * 1000);
                    values.put(START_CITY, start.isNull("City") ? "" : start.getString("City"));
                    values.put(START_STREET, start.isNull("Street") ? "" : start.getString("Street"));
                    values.put(START_COUNTRY, start.isNull("Country") ? "" : start.getString("Country"));
                    values.put(START_LAT, start.isNull("Lat") ? 0 : start.getDouble("Lat"));
                    values.put(START_LON, start.isNull("Lon") ? 0 : start.getDouble("Lon"));
                    values.put(START_GEOCODING_FINISHED, start.getBoolean("GeocodingFinished"));

                    values.put(END_LAT, end.isNull("Lat") ? 0 : end.getDouble("Lat"));
                    values.put(END_LON, end.isNull("Lon") ? 0 : end.getDouble("Lon"));
                    values.put(END_GEOCODING_FINISHED, end.getBoolean("GeocodingFinished"));

                    values.put(TIME, end.getLong("Time") * 1000);
                    values.put(CITY, end.isNull("City") ? "" : end.getString("City"));
                    values.put(STREET, end.isNull("Street") ? "" : end.getString("Street"));
                    values.put(COUNTRY, end.isNull("Country") ? "" : end.getString("Country"));

                    values.put(DRIVER_ID, jsonObject.isNull("Driver") ? null : jsonObject.getJSONObject("Driver").getString("Id"));
                    values.put(DRIVER_NAME, jsonObject.isNull("Driver") ? null : jsonObject.getJSONObject("Driver").getString("Name"));

                    values.put(MAX_SPEED, jsonObject.getInt("SpeedMax"));
                    values.put(DISTANCE, jsonObject.getDouble("Distance"));

                    values.put(STATUS, jsonObject.getInt("Status"));

                    values.put(IS_PRIVATE, jsonObject.getBoolean("IsPrivate"));
                    values.put(COMPLETED, jsonObject.getBoolean("Completed"));
                    values.put(IS_MANUALLY_CREATED, jsonObject.getBoolean("IsManuallyCreated"));

                    if (!jsonObject.isNull("Notes")) {
                        values.put(NOTES, jsonObject.getString("Notes"));
                    }

                    mValueList.add(values);
                }
            }

            if (data.getJSONObject("Expenses").has("Expenses")) {
                array = data.getJSONObject("Expenses").getJSONArray("Expenses");
                for (int i = 0; i < array.length(); i++) {
                    ContentValues values = new ContentValues();
                    jsonObject = array.getJSONObject(i);

                    values.put(TIMELINE_TYPE, "expense");
                    values.put(ID, jsonObject.getInt("Id"));
                    values.put(SERVICE_ID, jsonObject.getInt("ServiceId"));
                    values.put(TIME, jsonObject.getLong("Time") * 1000);
                    values.put(PLACE, jsonObject.isNull("Place") ? "" : jsonObject.getString("Place"));
                    values.put(PRICE, jsonObject.getDouble("Price"));
                    values.put(EXPENSE_TYPE, jsonObject.getString("ExpenseType"));
                    JSONObject expData = jsonObject.getJSONObject("ExpenseData");
                    values.put(PRICE_PER_UNIT, expData.has("PricePerUnit") ? expData.getDouble("PricePerUnit") : null);
                    // Same expense defaults as updateExpense: -1 volume, empty fuel type, and NULL
                    // price per unit and title.
                    values.put(VOLUME, expData.has("Volume") ? expData.getDouble("Volume") : -1);
                    values.put(EXPENSE_FUEL_TYPE, expData.has("FuelType") ? expData.getString("FuelType") : "");
                    values.put(TITLE, expData.has("Title") && !expData.isNull("Title") ? expData.getString("Title") : null);
                    values.put(STATUS, jsonObject.getInt("Status"));


                    if (!jsonObject.isNull("Notes")) {
                        values.put(NOTES, jsonObject.getString("Notes"));
                    }
                    values.put(EXPENSE_LAT, jsonObject.getString("Lat"));
                    values.put(EXPENSE_LON, jsonObject.getString("Lon"));
                    mValueList.add(values);
                }
            }

            // Lifetime records live under the key LifetimeData, not under a key repeating the
            // section name as with Routes and Expenses.
            if (data.getJSONObject("Lifetime").has("LifetimeData")) {
                array = data.getJSONObject("Lifetime").getJSONArray("LifetimeData");
                for (int i = 0; i < array.length(); i++) {
                    ContentValues values = new ContentValues();
                    jsonObject = array.getJSONObject(i);

                    values.put(TIMELINE_TYPE, "lifetime");
                    values.put(ID, jsonObject.getInt("Id"));
                    values.put(SERVICE_ID, jsonObject.getInt("ServiceId"));
                    values.put(TIME, jsonObject.getLong("Time") * 1000);
                    values.put(STATUS, jsonObject.getInt("Status"));

                    String lifetimeRecordType = jsonObject.getString("LifetimeRecordType");
                    values.put(LIFETIME_TYPE, lifetimeRecordType);

                    JSONObject lifetimeRecordData = jsonObject.getJSONObject("LifetimeRecordData");
                    values.put(DISTANCE, lifetimeRecordData.getDouble("Distance"));
                    values.put(MILEAGE, lifetimeRecordData.getDouble("Mileage"));

                    if (lifetimeRecordType.equals("MonthlyStatus")) {
                        // isNull is also true for a missing key, so an absent or null FuelVolume
                        // stores 0. RefueledBy and Consumption are simply left out when absent or
                        // null.
                        if (!lifetimeRecordData.isNull("FuelVolume")) {
                            values.put(VOLUME, lifetimeRecordData.getDouble("FuelVolume"));
                        }else{
                            values.put(VOLUME, 0.0f);
                        }
                        if(lifetimeRecordData.has("RefueledBy") && !lifetimeRecordData.isNull("RefueledBy"))
                            values.put(REFUELED_BY, lifetimeRecordData.getDouble("RefueledBy"));
                        if (lifetimeRecordData.has("Consumption") && !lifetimeRecordData.isNull("Consumption")) {
                            values.put(CONSUMPTION, lifetimeRecordData.getDouble("Consumption"));
                        }
                    }

                    values.put(STATUS, jsonObject.getInt("Status"));
                    if (!jsonObject.isNull("Notes")) {
                        values.put(NOTES, jsonObject.getString("Notes"));
                    }
                    mValueList.add(values);
                }
            }


        } catch (JSONException e) {
            // A JSONException stops parsing at the failing record, but rows already built stay in
            // mValueList and are still inserted below. For example, if the second of three
            // expenses lacks Price, all routes and the first expense are inserted, while the
            // remaining expenses and all lifetime rows are dropped.
            Log.e("TimelineMeta", "Error", e);
        }

        // bulkInsert is skipped when nothing was collected, for example when all three arrays are
        // empty or missing.
        if (mValueList.size() > 0) {
            ContentValues[] valuesArray = new ContentValues[mValueList.size()];
            Application.getResolver().bulkInsert(CONTENT_URI, mValueList.toArray(valuesArray));
        }
    }

    /**
     * Builds a Timeline from the cursor's current row; the caller positions the cursor and closes
     * it. Common fields are read for every row, then only the column group of the row's
     * TIMELINE_TYPE. A type matching none of the three leaves the remaining fields unset. Columns
     * are looked up by name, so the cursor must include every column read here.
     */
    public static Timeline make(Cursor cursor) {
        Timeline timeline = new Timeline();

        timeline.timelineType = Timeline.TimelineType.getTimelineType(cursor.getString(cursor.getColumnIndex(TIMELINE_TYPE)));
        timeline.id = cursor.getInt(cursor.getColumnIndex(ID));
        timeline.serviceId = cursor.getInt(cursor.getColumnIndex(SERVICE_ID));
        timeline.status = cursor.getInt(cursor.getColumnIndex(STATUS));
        // VOLUME is read for every kind, since expenses and MonthlyStatus lifetime records both
        // fill it.
        timeline.volume = cursor.getDouble(cursor.getColumnIndex(VOLUME));
        timeline.time = cursor.getLong(cursor.getColumnIndex(TIME));

        // Booleans are stored as integers, and any positive value counts as selected.
        int selected = cursor.getInt(cursor.getColumnIndex(IS_SELECTED));
        timeline.isSelected = selected > 0;

        if (timeline.timelineType == Timeline.TimelineType.route) {
            timeline.startTime = cursor.getLong(cursor.getColumnIndex(START_TIME));

            timeline.startCity = cursor.getString(cursor.getColumnIndex(START_CITY));
            timeline.startStreet = cursor.getString(cursor.getColumnIndex(START_STREET));
            timeline.startCountry = cursor.getString(cursor.getColumnIndex(START_COUNTRY));

            timeline.city = cursor.getString(cursor.getColumnIndex(CITY));
            timeline.street = cursor.getString(cursor.getColumnIndex(STREET));
            timeline.country = cursor.getString(cursor.getColumnIndex(COUNTRY));

            // DRIVER_ID was written as a string and is read here as an int.
            timeline.driverId = cursor.getInt(cursor.getColumnIndex(DRIVER_ID));
            timeline.driver = cursor.getString(cursor.getColumnIndex(DRIVER_NAME));

            timeline.maxSpeed = cursor.getDouble(cursor.getColumnIndex(MAX_SPEED));
            timeline.distance = cursor.getDouble(cursor.getColumnIndex(DISTANCE));

            timeline.isPrivate = cursor.getInt(cursor.getColumnIndex(IS_PRIVATE)) > 0;
            timeline.isCompleted = cursor.getInt(cursor.getColumnIndex(COMPLETED)) > 0;
            timeline.isManuallyCreated = cursor.getInt(cursor.getColumnIndex(IS_MANUALLY_CREATED)) > 0;

            timeline.startLat = cursor.getDouble(cursor.getColumnIndex(START_LAT));
            timeline.startLon = cursor.getDouble(cursor.getColumnIndex(START_LON));
            timeline.startGeocodingFinished = cursor.getInt(cursor.getColumnIndex(START_GEOCODING_FINISHED)) > 0;
            timeline.endLat = cursor.getDouble(cursor.getColumnIndex(END_LAT));
            timeline.endLon = cursor.getDouble(cursor.getColumnIndex(END_LON));
            timeline.endGeocodingFinished = cursor.getInt(cursor.getColumnIndex(END_GEOCODING_FINISHED)) > 0;

            timeline.notes = cursor.getString(cursor.getColumnIndex(NOTES));
        } else if (timeline.timelineType == Timeline.TimelineType.expense) {
            timeline.place = cursor.getString(cursor.getColumnIndex(PLACE));
            timeline.price = cursor.getDouble(cursor.getColumnIndex(PRICE));
            timeline.expenseType = Expense.ExpenseType.getExpenseType(cursor.getString(cursor.getColumnIndex(EXPENSE_TYPE)));
            timeline.pricePerUnit = cursor.getDouble(cursor.getColumnIndex(PRICE_PER_UNIT));
            timeline.expenseTitle = cursor.getString(cursor.getColumnIndex(TITLE));
            timeline.notes = cursor.getString(cursor.getColumnIndex(NOTES));
            // Expense coordinates were written as text and are read back here as doubles.
            timeline.expenseLat = cursor.getDouble(cursor.getColumnIndex(EXPENSE_LAT));
            timeline.expenseLon = cursor.getDouble(cursor.getColumnIndex(EXPENSE_LON));
            timeline.expenseFuelType = cursor.getString(cursor.getColumnIndex(EXPENSE_FUEL_TYPE));
        } else if(timeline.timelineType == Timeline.TimelineType.lifetime){
            timeline.mileage = cursor.getDouble(cursor.getColumnIndex(MILEAGE));
            timeline.distance = cursor.getDouble(cursor.getColumnIndex(DISTANCE));
            // REFUELED_BY and CONSUMPTION are written only for MonthlyStatus records, but they are
            // read for every lifetime row.
            timeline.refueledBy = cursor.getDouble(cursor.getColumnIndex(REFUELED_BY));
            timeline.consumption = cursor.getDouble(cursor.getColumnIndex(CONSUMPTION));
            timeline.lifetimeRecordType = Lifetime.RecordType.getRecordType(cursor.getString(cursor.getColumnIndex(LIFETIME_TYPE)));

            timeline.notes = cursor.getString(cursor.getColumnIndex(NOTES));
        }

        return timeline;
    }

    /**
     * Removes every timeline row of all three kinds, since the selection is null. The saved
     * TIMELINE_CHECKSUM is not touched.
     */
    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

    /**
     * Asynchronous loader over all timeline rows of every type, newest TIME first. The loader
     * manages and closes its cursors.
     */
    public static CursorLoader getLoader(Context context) {
        return new CursorLoader(context,
                CONTENT_URI,
                null,
                null,
                null,
                TIME + " desc");
    }

    /**
     * Filters by server id alone. Because ids repeat across kinds, the result can hold a route, an
     * expense and a lifetime record at once, ordered by TIME.
     */
    public static CursorLoader getLoaderWithId(Context context, int id) {
        return new CursorLoader(context,
                CONTENT_URI,
                null,
                ID + "=?",
                new String[]{String.valueOf(id)},
                TIME + " desc");
    }
}

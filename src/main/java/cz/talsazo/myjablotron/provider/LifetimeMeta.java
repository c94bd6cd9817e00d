/*
 * Maps lifetime records (mileage, distance, fuel figures and audit fields) between the server
 * response, the provider table at CONTENT_URI and Lifetime objects. insert flattens each record's
 * nested LifetimeRecordData object into columns of one row. make rebuilds the nested
 * LifetimeRecordData from those columns when it reads a cursor row. Times are converted to
 * milliseconds on the way in and read back unchanged.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.LifetimeRecordData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifetimeMeta implements BaseColumns {
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.lifetime";

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/lifetime");
    /**
     * Column for the server's Id, separate from the _ID name that BaseColumns declares.
     */
    public static final String ID = "id";
    public static final String SERVICE_ID = "serviceId";
    public static final String TIME = "time";
    public static final String RECORD_TYPE = "recordType";
    public static final String MILEAGE = "mileage";
    public static final String DISTANCE = "distance";
    public static final String FUEL_VOLUME = "fuelVolume";
    public static final String REFUELED_BY = "refueledBy";
    public static final String CONSUMPTION = "consumption";
    public static final String NOTES = "notes";
    public static final String CREATED = "created";
    public static final String CREATED_BY = "createdBy";
    public static final String UPDATED = "updated";
    public static final String UPDATED_BY = "updatedBy";
    public static final String STATUS = "status";


    /**
     * Reads the current cursor row, so the caller positions the cursor first. Fuel volume,
     * refueled-by and consumption come back as -1.0 when insert found them missing, so readers
     * have to treat -1.0 as absent.
     */
    public static Lifetime make(Cursor cursor) {
        Lifetime lifetime = new Lifetime();

        lifetime.id = cursor.getInt(cursor.getColumnIndex(ID));
        lifetime.serviceId = cursor.getInt(cursor.getColumnIndex(SERVICE_ID));
        lifetime.time = cursor.getLong(cursor.getColumnIndex(TIME));
        lifetime.recordType = Lifetime.RecordType.getRecordType(cursor.getString(cursor.getColumnIndex(RECORD_TYPE)));

        LifetimeRecordData recordData = new LifetimeRecordData();
        recordData.consumption = cursor.getDouble(cursor.getColumnIndex(CONSUMPTION));
        recordData.distance = cursor.getInt(cursor.getColumnIndex(DISTANCE));
        recordData.fuelVolume = cursor.getDouble(cursor.getColumnIndex(FUEL_VOLUME));
        recordData.mileage = cursor.getInt(cursor.getColumnIndex(MILEAGE));
        recordData.refueledBy = cursor.getDouble(cursor.getColumnIndex(REFUELED_BY));

        lifetime.lifetimeRecordData = recordData;

        lifetime.notes = cursor.getString(cursor.getColumnIndex(NOTES));
        lifetime.created = cursor.getLong(cursor.getColumnIndex(CREATED));
        lifetime.createdBy = cursor.getString(cursor.getColumnIndex(CREATED_BY));
        lifetime.updated = cursor.getLong(cursor.getColumnIndex(UPDATED));
        lifetime.updatedBy = cursor.getString(cursor.getColumnIndex(UPDATED_BY));
        lifetime.status = cursor.getInt(cursor.getColumnIndex(STATUS));

        return lifetime;
    }

    /**
     * Reads the LifetimeData array from the response and writes all parsed records in one
     * bulkInsert. A JSONException stops parsing at the failing record, but the records parsed
     * before it are still inserted. A null response or an empty array writes nothing.
     */
    public static void insert(JSONObject response) {
        if (response == null) {
            return;
        }

        ArrayList<ContentValues> valuesArrayList = new ArrayList<>();

        try {
            JSONArray array = response.getJSONArray("LifetimeData");
            int size = array.length();

            for (int i = 0; i < size; i++) {
                ContentValues values = new ContentValues();

                JSONObject object = array.getJSONObject(i);
                values.put(ID, object.getInt("Id"));
                values.put(SERVICE_ID, object.getInt("ServiceId"));
                // Server times arrive in seconds and are stored in milliseconds, so 60 becomes
                // 60000; Created and Updated are converted the same way.
                values.put(TIME, object.getLong("Time") * 1000);
                values.put(RECORD_TYPE, object.getString("RecordType"));
                values.put(NOTES, object.getString("Notes"));
                values.put(CREATED, object.getLong("Created") * 1000);
                values.put(CREATED_BY, object.getString("CreatedBy"));
                values.put(UPDATED, object.getLong("Updated") * 1000);
                values.put(UPDATED_BY, object.getString("UpdatedBy"));
                values.put(STATUS, object.getInt("Status"));

                JSONObject recordData = object.getJSONObject("LifetimeRecordData");
                values.put(MILEAGE, recordData.getInt("Mileage"));
                values.put(DISTANCE, recordData.getInt("Distance"));
                // A missing key defaults to -1.0. has() checks only that the key is present, so a
                // key present with a JSON null makes getDouble throw, which ends parsing at this
                // record.
                values.put(FUEL_VOLUME, recordData.has("FuelVolume") ? recordData.getDouble("FuelVolume") : -1.0);
                values.put(REFUELED_BY, recordData.has("RefueledBy") ? recordData.getDouble("RefueledBy") : -1.0);
                values.put(CONSUMPTION, recordData.has("Consumption") ? recordData.getDouble("Consumption") : -1.0);

                valuesArrayList.add(values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (valuesArrayList.size() > 0) {
            Application.getResolver().bulkInsert(CONTENT_URI, valuesArrayList.toArray(new ContentValues[valuesArrayList.size()]));
        }
    }

    /**
     * Loads every row, with no selection and no sort order.
     */
    public static CursorLoader getLoader(Context context) {
        return new CursorLoader(context, CONTENT_URI, null, null, null, null);
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }
}

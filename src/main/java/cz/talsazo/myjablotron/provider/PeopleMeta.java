/*
 * Maps person records between server JSON, the people table behind CONTENT_URI, and People
 * objects. make reads one cursor row, and getLoader lists all rows ordered by name. insert and
 * update copy JSON fields into column values, and delete and deleteAll remove rows. The created,
 * createdBy, updated and updatedBy columns are read by make but written by no method here.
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
import cz.talsazo.myjablotron.model.People;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleMeta implements BaseColumns {

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.people";

    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/people");

    public static final String CITY = "city";

    public static final String NAME = "name";

    public static final String CREATED = "created";

    public static final String CREATED_BY = "createdBy";

    public static final String DELETABLE = "deletable";

    public static final String DEPARTMENT = "department";

    public static final String PHONE = "phone";

    public static final String STATUS = "status";

    public static final String STREET = "street";

    public static final String UPDATED = "updated";

    public static final String UPDATED_BY = "updatedBy";

    /**
     * deletable is stored as an integer, and any value above 0 reads as true. created is read as
     * an int, while updated is read as a long.
     */
    public static People make(Cursor cursor) {
        People people = new People();
        people.id = cursor.getInt(cursor.getColumnIndex(_ID));
        people.city = cursor.getString(cursor.getColumnIndex(CITY));
        people.name = cursor.getString(cursor.getColumnIndex(NAME));
        people.created = cursor.getInt(cursor.getColumnIndex(CREATED));
        people.createdBy = cursor.getString(cursor.getColumnIndex(CREATED_BY));
        people.deletable = cursor.getInt(cursor.getColumnIndex(DELETABLE)) > 0;
        people.department = cursor.getString(cursor.getColumnIndex(DEPARTMENT));
        people.phone = cursor.getString(cursor.getColumnIndex(PHONE));
        people.status = cursor.getInt(cursor.getColumnIndex(STATUS));
        people.street = cursor.getString(cursor.getColumnIndex(STREET));
        people.updated = cursor.getLong(cursor.getColumnIndex(UPDATED));
        people.updatedBy = cursor.getString(cursor.getColumnIndex(UPDATED_BY));
        return people;
    }

    public static Loader<Cursor> getLoader(Context context) {
        // Loads every row with no selection, sorted by the name column.
        return new CursorLoader(context, CONTENT_URI, null, null, null, NAME);
    }


    /**
     * Inserts one person under the given id, with deletable always true. A missing or null text
     * key is stored as "".
     */
    public static void insert(JSONObject person, int id) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        ContentValues value = new ContentValues();
        try {
            // The id comes from the argument, not from an "Id" key in the JSON.
            value.put(_ID, id);
            value.put(CITY, person.isNull("City") ? "" : person.getString("City"));
            value.put(DELETABLE, true);
            value.put(DEPARTMENT, person.isNull("Department") ? "" : person.getString("Department"));
            value.put(NAME, person.isNull("Name") ? "" : person.getString("Name"));
            value.put(PHONE, person.isNull("Phone") ? "" : person.getString("Phone"));
            // Status has no null fallback. If it is missing or not a number, the JSONException is
            // only printed and the row is still inserted with the columns put before it, which
            // leaves Street out.
            value.put(STATUS, person.getInt("Status"));
            value.put(STREET, person.isNull("Street") ? "" : person.getString("Street"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.add(value);

        // Goes through bulkInsert even though the array holds exactly one row.
        Application.getResolver().bulkInsert(CONTENT_URI, values.toArray(new ContentValues[values.size()]));
    }


    /**
     * Inserts all people from the given JSON array.
     */
    public static void insert(JSONArray data) {
        List<ContentValues> values = new ArrayList<ContentValues>();

        // JSON nulls are stored as "" or 0 so the columns are never null. A missing key or bad
        // value is logged, and that entry is skipped.
        for (int i = 0, j = data.length(); i < j; i++) {
            ContentValues value = new ContentValues();
            try {
                JSONObject person = data.getJSONObject(i);
                // Id and Deletable are required here, unlike the single insert, which takes the id
                // as an argument and always sets deletable to true.
                value.put(_ID, person.getInt("Id"));
                value.put(CITY, person.isNull("City") ? "" : person.getString("City"));
                value.put(DELETABLE, person.getBoolean("Deletable"));
                value.put(DEPARTMENT, person.isNull("Department") ? "" : person.getString("Department"));
                value.put(NAME, person.isNull("Name") ? "" : person.getString("Name"));
                value.put(PHONE, person.isNull("Phone") ? "" : person.getString("Phone"));
                value.put(STATUS, person.isNull("Status") ? 0 : person.getInt("Status"));
                value.put(STREET, person.isNull("Street") ? "" : person.getString("Street"));
            } catch (JSONException e) {
                Log.e("PeopleInsert", "error", e);
                continue;
            }
            values.add(value);
        }
        // Skips the provider call when data is empty or every entry failed.
        if (values.size() > 0)
            Application.getResolver().bulkInsert(CONTENT_URI, values.toArray(new ContentValues[values.size()]));
    }

    /**
     * Updates only the address, contact, name and status columns; deletable is left as stored. A
     * missing or null text key is stored as ""; without Status nothing is written.
     */
    public static void update(JSONObject person, int id) {
        // _ID and DELETABLE are not in the values, so the matched row keeps its id and deletable
        // flag.
        ContentValues value = new ContentValues();
        try {
            value.put(CITY, person.isNull("City") ? "" : person.getString("City"));
            value.put(DEPARTMENT, person.isNull("Department") ? "" : person.getString("Department"));
            value.put(NAME, person.isNull("Name") ? "" : person.getString("Name"));
            value.put(PHONE, person.isNull("Phone") ? "" : person.getString("Phone"));
            value.put(STATUS, person.getInt("Status"));
            value.put(STREET, person.isNull("Street") ? "" : person.getString("Street"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The id is passed as a text selection argument. If no row has that id, nothing changes
        // and no error is raised.
        Application.getResolver().update(CONTENT_URI, value, _ID + "=?", new String[]{"" + id});
    }

    public static void delete(int id) {
        // Removes at most the one row with this id. A missing id deletes nothing.
        Application.getResolver().delete(CONTENT_URI, _ID + "=?", new String[]{"" + id});
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

}

/*
 * Turns the server's "Expenses" array into rows and bulk inserts them. The nested ExpenseData
 * fields are flattened into the same row, and all timestamps are changed from seconds to
 * milliseconds. make rebuilds an Expense and its ExpenseData from a cursor row, getLoader lists
 * all expenses, and deleteAll empties the table.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.Expense;
import cz.talsazo.myjablotron.model.ExpenseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseMeta implements BaseColumns {

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.expense";
	public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/expense");

	public static final String ID = "id";
	public static final String SERVICE_ID = "serviceId";
	public static final String PRICE = "price";
	public static final String PLACE = "place";
	public static final String TIME = "time";
	public static final String LAT = "lat";
	public static final String LON = "lon";
	public static final String EXPENSE_TYPE = "expenseType";
	public static final String NOTES = "notes";
	public static final String CREATED = "created";
	public static final String CREATED_BY = "createdBy";
	public static final String UPDATED = "updated";
	public static final String UPDATED_BY = "updatedBy";
	public static final String STATUS = "status";

	public static final String TITLE = "title";
	public static final String FUEL_TYPE = "fuelType";
	public static final String VOLUME = "volume";
	public static final String PRICE_PER_UNIT = "pricePerUnit";

	/**
	 * A JSONException stops parsing at the failing item and is only printed. The rows built before
	 * it are still inserted. A missing "Expenses" key inserts nothing.
	 */
	public static void insert(JSONObject json) {
		ArrayList<ContentValues> cvs = new ArrayList<>();
		try {
			JSONArray arr = json.getJSONArray("Expenses");
			for (int i = 0, l = arr.length(); i < l; i++) {
				JSONObject item = arr.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put(ID, item.getInt("Id"));
				cv.put(SERVICE_ID, item.getInt("ServiceId"));
				cv.put(PRICE, item.getDouble("Price"));
				// A null place becomes an empty string; notes are treated the same way.
				cv.put(PLACE, item.isNull("Place") ? "" : item.getString("Place"));
				// Time, Created and Updated arrive in seconds and are stored in milliseconds.
				cv.put(TIME, item.getLong("Time") * 1000);
				cv.put(LAT, item.getDouble("Lat"));
				cv.put(LON, item.getDouble("Lon"));
				cv.put(EXPENSE_TYPE, item.getString("ExpenseType"));
				cv.put(NOTES, item.isNull("Notes") ? "" : item.getString("Notes"));
				cv.put(CREATED, item.getLong("Created") * 1000);
				cv.put(CREATED_BY, item.getString("CreatedBy"));
				cv.put(UPDATED, item.getLong("Updated") * 1000);
				cv.put(UPDATED_BY, item.getLong("UpdateBy"));
				cv.put(STATUS, item.getInt("Status"));

				// ExpenseData must be present. A missing or null Title or FuelType becomes "". A
				// missing Volume or PricePerUnit is stored as -1, so it can be told apart from 0.
				JSONObject data = item.getJSONObject("ExpenseData");
				cv.put(TITLE, (data.has("Title") && !data.isNull("Title")) ? data.getString("Title") : "");
				cv.put(FUEL_TYPE, (data.has("FuelType") && !data.isNull("FuelType")) ? data.getString("FuelType") : "");
				cv.put(VOLUME, data.has("Volume") ? data.getDouble("Volume") : -1);
				cv.put(PRICE_PER_UNIT, data.has("PricePerUnit") ? data.getDouble("PricePerUnit") : -1);
				cvs.add(cv);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Nothing is inserted when no rows were built.
		if (cvs.size() > 0) {
			Application.getResolver().bulkInsert(CONTENT_URI, cvs.toArray(new ContentValues[cvs.size()]));
		}
	}

	/**
	 * Reads the flattened ExpenseData columns into a separate object attached to the Expense.
	 */
	public static Expense make(Cursor c) {
		Expense item = new Expense();
		item.id = c.getInt(c.getColumnIndex(ID));
		item.serviceId = c.getInt(c.getColumnIndex(SERVICE_ID));
		item.time = c.getLong(c.getColumnIndex(TIME));
		item.price = c.getDouble(c.getColumnIndex(PRICE));
		item.place = c.getString(c.getColumnIndex(PLACE));
		item.lat = c.getDouble(c.getColumnIndex(LAT));
		item.lon = c.getDouble(c.getColumnIndex(LON));
		// The stored type string is mapped back to the enum with getExpenseType.
		item.expenseType = Expense.ExpenseType.getExpenseType(c.getString(c.getColumnIndex(EXPENSE_TYPE)));
		item.notes = c.getString(c.getColumnIndex(NOTES));
		item.created = c.getLong(c.getColumnIndex(CREATED));
		item.createdBy = c.getString(c.getColumnIndex(CREATED_BY));
		item.updated = c.getLong(c.getColumnIndex(UPDATED));
		item.updatedBy = c.getString(c.getColumnIndex(UPDATED_BY));
		item.status = c.getInt(c.getColumnIndex(STATUS));

		ExpenseData data = new ExpenseData();
		data.fuelType = c.getString(c.getColumnIndex(FUEL_TYPE));
		data.pricePerUnit = c.getDouble(c.getColumnIndex(PRICE_PER_UNIT));
		data.title = c.getString(c.getColumnIndex(TITLE));
		data.volume = c.getDouble(c.getColumnIndex(VOLUME));
		item.expenseData = data;

		return item;
	}

	public static CursorLoader getLoader(Context ctx) {
		return new CursorLoader(ctx, CONTENT_URI, null, null, null, null);
	}

	public static void deleteAll() {
		Application.getResolver().delete(CONTENT_URI, null, null);
	}
}

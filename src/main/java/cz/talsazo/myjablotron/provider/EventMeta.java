/*
 * Stores server events and keeps the DataNewestMeta table in step. For each JSON event it builds a
 * row, then looks up the newest time for that service and group with type 0. It writes a newest
 * entry when none exists or when this event is later. All event rows are bulk inserted only after
 * the loop. make turns a cursor row back into an EventItem, mapping the stored strings to enums.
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
import cz.talsazo.myjablotron.model.DataNewest;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMeta implements BaseColumns {

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.event";
	public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/event");

	private static final String EVENT_TYPE = "eventType";
	private static final String EVENT_TIME = "eventTime";
	private static final String EVENT_INFORMATION = "eventInformation";
	private static final String EVENT_GROUP = "eventGroup";
	private static final String EVENT_LATITUDE = "eventLatitude";
	private static final String EVENT_LONGITUDE = "eventLongitude";
	private static final String EVENT_SPEED = "eventSpeed";
	private static final String SERVICE_ID = "serviceId";
	private static final String SERVICE_TYPE = "serviceType";
	private static final String EVENT_HAS_EXTERANL_VIDEO = "hasExternalVideo";
	private static final String EVENT_HAS_EXTERNAL_IMAGE = "hasExternalImage";
	private static final String EVENT_IMAGE = "eventImage";

	/**
	 * There is no selection, so every stored event is listed, newest first, with ties broken by
	 * the higher _ID.
	 */
	public static Loader<Cursor> getLoader(Context ctx, int id, String devices, boolean isNeverLookMode) {

		return new CursorLoader(ctx, CONTENT_URI, null, null, null, EVENT_TIME + " DESC, " + BaseColumns._ID + " DESC");
	}

	public static EventItem make(Cursor c) {
		EventItem item = new EventItem();
		item.id = c.getLong(c.getColumnIndex(BaseColumns._ID));
		item.eventTime = c.getLong(c.getColumnIndex(EVENT_TIME));
		item.eventInformation = c.getString(c.getColumnIndex(EVENT_INFORMATION));
		// The stored group and service type strings are converted back to enums with getType.
		item.eventGroup = EventItem.EventGroup.getType(c.getString(c.getColumnIndex(EVENT_GROUP)));
		item.eventType = c.getString(c.getColumnIndex(EVENT_TYPE));
		item.eventLatitude = c.getDouble(c.getColumnIndex(EVENT_LATITUDE));
		item.eventLongitude = c.getDouble(c.getColumnIndex(EVENT_LONGITUDE));
		item.eventSpeed = c.getDouble(c.getColumnIndex(EVENT_SPEED));
		// serverId is read from the same _ID column as id, as an int.
		item.serverId = c.getInt(c.getColumnIndex(BaseColumns._ID));
		item.serviceId = c.getInt(c.getColumnIndex(SERVICE_ID));
		item.serviceType = Device.DeviceType.getType(c.getString(c.getColumnIndex(SERVICE_TYPE)));
		item.eventImage = c.getString(c.getColumnIndex(EVENT_IMAGE));
		// The flags are stored as integers, and any value above 0 reads as true.
		item.hasExternalImage = c.getInt(c.getColumnIndex(EVENT_HAS_EXTERNAL_IMAGE)) > 0;
		item.hasExternalVideo = c.getInt(c.getColumnIndex(EVENT_HAS_EXTERANL_VIDEO)) > 0;

		return item;
	}

	public static void insert(JSONArray array) throws JSONException {
		Log.d(null, array.length() + " inserted count");

		ContentValues cvs[] = new ContentValues[array.length()];
		for (int i = 0, l = array.length(); i < l; i++) {
			JSONObject event = array.getJSONObject(i);

			ContentValues cv = new ContentValues();
			// The server's event_id becomes the row key.
			cv.put(BaseColumns._ID, event.getLong("event_id"));
			cv.put(EVENT_TYPE, event.getString("event_type"));
			cv.put(EVENT_INFORMATION, event.getString("event_information"));
			// Seconds are turned into milliseconds, the unit that make and DataNewestMeta use.
			long time = event.getLong("event_time") * 1000;
			cv.put(EVENT_TIME, time);
			cv.put(SERVICE_ID, event.getInt("service_id"));
			cv.put(SERVICE_TYPE, event.getString("service_type"));
			cv.put(EVENT_GROUP, event.getString("event_group"));

			// Optional fields are put only when the key is present. Coordinates and speed are put
			// as strings but read back with getDouble in make.
			if (event.has("event_external_video")) cv.put(EVENT_HAS_EXTERANL_VIDEO, event.getBoolean("event_external_video"));
			if (event.has("event_external_image")) cv.put(EVENT_HAS_EXTERNAL_IMAGE, event.getBoolean("event_external_image"));
			if (event.has("event_latitude")) cv.put(EVENT_LATITUDE, event.getString("event_latitude"));
			if (event.has("event_longitude")) cv.put(EVENT_LONGITUDE, event.getString("event_longitude"));
			if (event.has("event_speed")) cv.put(EVENT_SPEED, event.getString("event_speed"));
			if (event.has("event_image")) cv.put(EVENT_IMAGE, event.getString("event_image"));

			cvs[i] = cv;

			// The newest entry is compared in milliseconds. If the stored time is 1000000 and
			// event_time is 1001, then 1001000 is greater, so a new entry is written that reuses
			// newest.id.
			DataNewest newest = DataNewestMeta.getNewestTime(event.getInt("service_id"), event.getString("service_type"), event.getString("event_group"), 0);
			if (newest == null)
				DataNewestMeta.insert(0, event.getLong("event_time"), event.getString("event_group"), event.getInt("service_id"), event.getString("service_type"), 0);
			else if (newest.time < event.getLong("event_time") * 1000) DataNewestMeta.insert(newest.id, event.getLong("event_time"), event.getString("event_group"), event.getInt("service_id"), event.getString("service_type"), 0);
		}

		// This runs after the loop, so the newest table is updated before the events are written.
		// A JSONException partway through leaves those newest entries in place but inserts no
		// events.
		Application.getResolver().bulkInsert(CONTENT_URI, cvs);
	}

	public static void deleteAll() {
		Application.getResolver().delete(CONTENT_URI, null, null);
	}

}

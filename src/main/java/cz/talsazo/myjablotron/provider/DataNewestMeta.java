/*
 * Keeps, for each service id, service type, event group and type, the newest known event time,
 * stored through the content resolver at CONTENT_URI. insert turns second timestamps into
 * milliseconds before writing. Each reader asks for one row sorted by eventTime descending with
 * LIMIT 1, so it sees only the latest match, and returns 0 or null when nothing matches. Group
 * filters are built in two ways: enum names written into the SQL, or ? placeholders whose
 * arguments must follow the same order as the clause.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.util.ArrayMap;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.DataNewest;
import cz.talsazo.myjablotron.model.EventItem;

import java.util.ArrayList;

import org.json.JSONException;

public class DataNewestMeta implements BaseColumns {

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.event_newest";
	public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/data_newest");

	private static final String EVENT_TIME = "eventTime";
	private static final String SERVICE_ID = "serviceId";
	private static final String SERVICE_TYPE = "serviceType";
	private static final String EVENT_GROUP = "eventGroup";
	private static final String TYPE = "type";

	public static void deleteAll() {
		Application.getResolver().delete(CONTENT_URI, null, null);
	}

	public static void delete(int id, String serviceType, int type) {
		Application.getResolver().delete(CONTENT_URI,
                SERVICE_ID + "=" + id + " AND " + SERVICE_TYPE + "=? AND " + TYPE + "=" + type,
				new String[] {String.valueOf(serviceType)});
	}

    /**
     * Joins the groups as "(eventGroup='a' OR eventGroup='b')" and cuts the trailing OR at its
     * last index; for example {gps} gives "(eventGroup='gps')". A null or empty array gives "()",
     * which the caller checks for.
     */
    private static String makeFilterQuery(EventItem.EventGroup[] selected) {
        String where = "(";

        //add all listed events
        if (selected != null) {
            where = "(";
            for (EventItem.EventGroup s : selected) {
                where += EVENT_GROUP + "='" + s.toString() + "' OR ";
            }

            //remove last OR if we have some event type
            if ((where.lastIndexOf(" OR")) != -1) {
                where = where.substring(0, where.lastIndexOf(" OR"));
            }

        }

        where += ")";
        return where;
    }

    /**
     * Looks only at the gps group for one device and type, and returns the newest time in
     * milliseconds.
     */
    public static long getFilteredNewestTimeAthos(long deviceId, String deviceType, int type) {
        String devices = EVENT_GROUP + "='" + EventItem.EventGroup.gps.toString() + "' ";
        String where = devices + " AND " + SERVICE_ID + "=" + deviceId + " AND " + SERVICE_TYPE + "=?";
        where += " AND " + TYPE + "=" + type;

        Cursor c = Application.getResolver()
                .query(CONTENT_URI, new String[] {EVENT_TIME, BaseColumns._ID}, where, new String[] {String.valueOf(deviceType)}, EVENT_TIME + " DESC LIMIT 1");

        try {
            // An empty result returns 0, which means no event is known yet.
            if (!c.moveToFirst()) return 0;
            return c.getLong(c.getColumnIndex(EVENT_TIME));
        } finally {
            if (c != null) c.close();
        }
    }

    public static long getFilteredNewestTime(long deviceId, String deviceType, EventItem.EventGroup[] selected, int type) {
        String devices = makeFilterQuery(selected);
        // "()" would be invalid SQL, so it is dropped, and with it the AND connector, leaving only
        // the device filters.
        if (devices.equals("()")) devices = "";

        String where = devices + ((devices.length() == 0) ? "" : " AND ") + SERVICE_ID + "=" + deviceId + " AND "
                + SERVICE_TYPE + "=?";
        where += " AND " + TYPE + "=" + type;

        Cursor c = Application.getResolver()
                .query(CONTENT_URI, new String[] {EVENT_TIME, BaseColumns._ID}, where, new String[] {String.valueOf(deviceType)}, EVENT_TIME + " DESC LIMIT 1");

        try {
            if (!c.moveToFirst()) return 0;
            return c.getLong(c.getColumnIndex(EVENT_TIME));
        } finally {
            if (c != null) c.close();
        }
    }

	/**
	 * Adds one "eventGroup=? OR " for each true entry, in map order. The parentheses are added
	 * only when at least one group is selected, so an empty or all-false map returns "".
	 */
	private static String makeFilterQuery(ArrayMap<String, Boolean> groups) {
		String where = "";

        //add all listed events
        for (int i = 0; i < groups.size(); i ++) {
            if (groups.valueAt(i)) where += EVENT_GROUP + "=? OR ";
        }

        //remove last OR if we have some event type
        if ((where.lastIndexOf(" OR")) != -1) {
            where = "(" + where.substring(0, where.lastIndexOf(" OR")) + ")";
        }

		return where;
	}
	
	/**
	 * The arguments must follow the order of the placeholders: the selected group keys first, in
	 * map order, then deviceType. Example: {a:true, b:false, c:true}, id 5, type 0 gives
	 * "(eventGroup=? OR eventGroup=?) AND serviceId=5 AND serviceType=? AND type=0" with args [a,
	 * c, deviceType].
	 */
	public static long getFilteredNewestTime(long deviceId, String deviceType, ArrayMap<String, Boolean> groups, int type) {
		String devices = makeFilterQuery(groups);

		ArrayList<String> args = new ArrayList<>();
		for (int i = 0; i < groups.size(); i ++) {
			if (groups.valueAt(i)) args.add(String.valueOf(groups.keyAt(i)));
		}

		String where = devices + ((devices.length() == 0) ? "" : " AND ") + SERVICE_ID + "=" + deviceId + " AND " + SERVICE_TYPE
				+ "=?";
		where += " AND " + TYPE + "=" + type;
		// Added last because serviceType=? comes after the group clause.
		args.add(String.valueOf(deviceType));
		
		Cursor c = Application.getResolver().query(CONTENT_URI, new String[]{EVENT_TIME, BaseColumns._ID}, where, args.toArray(new String[args.size()]), EVENT_TIME + " DESC LIMIT 1");
        
        try {
        	if (!c.moveToFirst()) return 0;
        	return c.getLong(c.getColumnIndex(EVENT_TIME));
        } finally {
        	if (c != null) c.close();
        }
	}
	
	/**
	 * Returns both the _ID and the time of the newest match, so a caller can reuse that _ID when
	 * it writes a later time. Returns null when nothing matches.
	 */
	public static DataNewest getNewestTime(int deviceId, String deviceType, String events, int type) {
		String where = SERVICE_ID + "=" + deviceId + " AND " + SERVICE_TYPE + "=? AND " + EVENT_GROUP + "=?";
		where += " AND " + TYPE + "=" + type;
		Cursor c = Application.getResolver().query(CONTENT_URI, new String[]{EVENT_TIME, BaseColumns._ID}, where, new String[]{String.valueOf(deviceType), String.valueOf(events)}, EVENT_TIME + " DESC LIMIT 1"); 
		try {
			if (!c.moveToFirst()) return null;
			
			DataNewest data = new DataNewest();
			data.id = c.getLong(c.getColumnIndex(BaseColumns._ID));
			data.time = c.getLong(c.getColumnIndex(EVENT_TIME));
			return data;
		} finally {
			if (c != null) c.close();
		}
	}
	
	public static void insert(long id, long eventTime, String eventGroup, int serviceId, String serviceType, int type) throws JSONException {
		ContentValues cv = new ContentValues();
		// With an id of 0 no _ID is put, so the provider chooses the key; any other id is stored
		// as _ID.
		if (id != 0) cv.put(BaseColumns._ID, id);
		
		// The input is in seconds, so 1500000000 is stored as 1500000000000, the same unit the
		// readers and EventMeta compare in.
		long time = eventTime * 1000;
		cv.put(EVENT_TIME, time);
		cv.put(SERVICE_ID, serviceId);
		cv.put(SERVICE_TYPE, serviceType);
		cv.put(EVENT_GROUP, eventGroup);
		cv.put(TYPE, type);
		
		Application.getResolver().insert(CONTENT_URI, cv);
	}

}

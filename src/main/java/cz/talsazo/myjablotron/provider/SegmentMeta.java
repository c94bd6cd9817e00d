/*
 * Maps rows of the segments table, reached through a content provider, to and from Segment objects
 * and server JSON. Loader factories build CursorLoaders that filter rows by segment type, device
 * id and, in some overloads, group, name substring and controllability. make turns a cursor row
 * back into a Segment and decodes the JSON text stored in the actions, information and dependency
 * columns. Writes go through Application.getResolver(): insertAndDeleteOld rebuilds one device's
 * rows of one segment type from a server array, updateState and updateIsLoading patch existing
 * rows, and delete and deleteAll remove rows. Rows are matched by device id together with either
 * server id or key.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.auth.segmentControl.JASegmentController;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.Segment.SegmentAction;
import cz.talsazo.myjablotron.model.Segment.SegmentInformation;
import cz.talsazo.myjablotron.model.Segment.SegmentInformation.SegInformationType;
import cz.talsazo.myjablotron.model.Segment.SegmentState;
import cz.talsazo.myjablotron.model.Segment.SegmentStatus;
import cz.talsazo.myjablotron.model.Segment.SegmentSubtype;
import cz.talsazo.myjablotron.model.Segment.SegmentType;
import cz.talsazo.myjablotron.network.service.ControlsThread.SegmentAcknowledged;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * segment table
 */
public class SegmentMeta implements BaseColumns {
    private static final String TAG = "SegmentMeta";

    /**
     * Column names of the segments table. The private ones are only used by this class's helpers,
     * and the public ones are also visible to other classes for building their own selections.
     */
    private static final String GROUP_ID = "groupId";
    private static final String NAME = "name";
    private static final String NEXT_SET_STATE = "nextSetState";
    private static final String NEXT_UNSET_STATE = "nextUnsetState";
    private static final String IS_ACTIVE = "isActive";
    private static final String IS_CONTROLLABLE = "isControllable";
    /**
     * The segment state is stored in the column named "type". The segment type lives in the
     * separate "segmentType" column, so the two must not be swapped.
     */
    private static final String STATE = "type";
    private static final String STATUS = "status"; //working state
    private static final String SEGMENT_INDEX = "segmentIndex";
    private static final String SEGMENT_SUBTYPE = "segmentSubtype";
    private static final String SEGMENT_DEPENDANCY = "segmentDependancy";
    private static final String TIME = "time"; //last updated time
    /**
     * Filled by insertAndDeleteOld as plain concatenation with no separator. For example, device
     * 5, server id "12" and key "A" give "512A".
     */
    private static final String IDENTIFIER = "identifier"; //deviceID+serverID+key
    private static final String CLICK_MESSAGE = "clickMessage";
    private static final String LOADING = "loading"; //working state
    private static final String ACTIONS = "actions";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String SERVER_ID = "serverId"; //unique id for segment from server side
    public static final String KEY = "key";
    public static final String SEGMENT_TYPE = "segmentType";
    private static final String INFORMATION = "information";

    /**
     * Base URI used by every loader, query, update, insert and delete in this class.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/segments");

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.segments";

    /**
     * Returns the section and immobiliser rows of one device in ascending index order. " LIMIT 2"
     * is appended to the sort string, so when the provider places that string after ORDER BY in
     * SQLite, at most the first two rows come back.
     */
    public static CursorLoader getAthosLoader(Context context, int deviceId) {
        return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + " in ('"
                + SegmentType.section.getStringValue() + "'," + "'" + SegmentType.immobiliser.getStringValue() + "')"
                + " AND " + DEVICE_ID + "=?",
                new String[] { String.valueOf(deviceId) }, SegmentMeta.SEGMENT_INDEX + " ASC LIMIT 2");
    }

    /**
     * Returns the section and button rows of one device. Rows are grouped by their segment type
     * string in descending order, then sorted by index within each type.
     */
    public static CursorLoader getOasisLoader(Context context, int deviceId) {
        return new CursorLoader(context, CONTENT_URI, null, "(" + SegmentMeta.SEGMENT_TYPE + "=?" + " OR "
                + SegmentMeta.SEGMENT_TYPE + "=?" + ")" + " AND " + DEVICE_ID + "=?", new String[] {
                SegmentType.section.getStringValue(), SegmentType.button.getStringValue(),
                String.valueOf(deviceId) }, SEGMENT_TYPE + " DESC, " + SEGMENT_INDEX);
    }

    /**
     * With controllable true, keeps only rows whose isControllable column holds 1 and whose
     * dependency column is NULL. Segments that list dependencies are therefore left out. With
     * false, every row of the type and device is returned. Both branches sort by segment index.
     */
    public static CursorLoader getLoader(Context context, SegmentType segmentType, int deviceId, boolean controllable) {
        if (controllable) {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=? AND "
                    + IS_CONTROLLABLE + "=? AND " + SEGMENT_DEPENDANCY + " IS NULL", new String[] {
                    segmentType.getStringValue(), String.valueOf(deviceId), String.valueOf(1) }, SEGMENT_INDEX);
        } else {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=?",
                    new String[] { segmentType.getStringValue(), String.valueOf(deviceId) }, SEGMENT_INDEX);
        }
    }

    /**
     * The three type names are written as SQL literals, not taken from SegmentType, so they must
     * match the stored segmentType strings exactly.
     */
    public static CursorLoader getGd02infoLoader(Context context, int iDeviceId) {
        return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE
                + " in ('thermostat', 'thermometer', 'counter') AND " + DEVICE_ID + "=?",
                new String[] { String.valueOf(iDeviceId) }, SEGMENT_INDEX);
    }

    /**
     * Selects input and output rows of one device by literal type names, ordered by segment index.
     */
    public static CursorLoader getGd02InputsOutputs(Context context, int iDeviceId) {
        return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + " in ('input', 'output') AND "
                + DEVICE_ID + "=?",
                new String[] { String.valueOf(iDeviceId) }, SEGMENT_INDEX);
    }

    /**
     * Same filtering as the three-argument overload, with an extra equality match on the group id
     * column.
     */
    public static CursorLoader getLoader(Context context, SegmentType segmentType, int deviceId, int groupId,
                                         boolean controllable) {
        if (controllable) {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=? AND "
                    + GROUP_ID + "=? AND " + IS_CONTROLLABLE + "=? AND " + SEGMENT_DEPENDANCY + " IS NULL",
                    new String[] { segmentType.getStringValue(), String.valueOf(deviceId), String.valueOf(groupId),
                            String.valueOf(1) }, SEGMENT_INDEX);
        } else {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=? AND "
                    + GROUP_ID + "=?", new String[] { segmentType.getStringValue(), String.valueOf(deviceId),
                    String.valueOf(groupId) }, SEGMENT_INDEX);
        }
    }

    /**
     * The name is first passed through Utils.getASCIIString and then wrapped in % for a substring
     * LIKE match. For example, "gar" becomes "%gar%", which matches a stored "Garage" because
     * SQLite LIKE ignores ASCII letter case by default.
     */
    public static CursorLoader getLoader(Context context, SegmentType segmentType, int deviceId, String name,
                                         boolean controllable) {
        name = Utils.getASCIIString(name);
        if (controllable) {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=? AND "
                    + NAME + " LIKE ? AND " + IS_CONTROLLABLE + "=? AND " + SEGMENT_DEPENDANCY + " IS NULL",
                    new String[] { segmentType.getStringValue(), String.valueOf(deviceId), "%" + name + "%",
                            String.valueOf(1) }, SEGMENT_INDEX);
        } else {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=? AND "
                    + NAME + " LIKE ?", new String[] { segmentType.getStringValue(), String.valueOf(deviceId),
                    "%" + name + "%" }, SEGMENT_INDEX);
        }
    }

    /**
     * Combines the group filter and the name substring filter. The controllable branch again
     * excludes rows with a non-NULL dependency column.
     */
    public static CursorLoader getLoader(Context context, SegmentType segmentType, int deviceId, int groupId,
                                         String name, boolean controllable) {
        name = Utils.getASCIIString(name);
        if (controllable) {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=? AND "
                    + GROUP_ID + "=? AND " + NAME + " LIKE ? AND " + IS_CONTROLLABLE + "=? AND " + SEGMENT_DEPENDANCY
                    + " IS NULL", new String[] { segmentType.getStringValue(), String.valueOf(deviceId),
                    String.valueOf(groupId), "%" + name + "%", String.valueOf(1) }, SEGMENT_INDEX);
        } else {
            return new CursorLoader(context, CONTENT_URI, null, SEGMENT_TYPE + "=?" + " AND " + DEVICE_ID + "=? AND "
                    + GROUP_ID + "=? AND " + NAME + " LIKE ?", new String[] { segmentType.getStringValue(),
                    String.valueOf(deviceId), String.valueOf(groupId), "%" + name + "%" }, SEGMENT_INDEX);
        }
    }

    /**
     * create an object of type Segment from a cursor row
     */
    public static Segment make(Cursor cursor) {
        // Every column is looked up by name with getColumnIndex, so the cursor must carry all of
        // them. The loaders and queries here pass a null projection, which returns every column.
        Segment segment = new Segment();
        segment.groupId = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
        segment.state = SegmentState.getState(cursor.getString(cursor.getColumnIndex(STATE)));
        segment.name = cursor.getString(cursor.getColumnIndex(NAME));
        segment.nextSetState = SegmentState.getState(cursor.getString(cursor.getColumnIndex(NEXT_SET_STATE)));
        segment.nextUnsetState = SegmentState.getState(cursor.getString(cursor.getColumnIndex(NEXT_UNSET_STATE)));
        segment.key = cursor.getString(cursor.getColumnIndex(KEY));
        // Booleans are stored as integers, and any positive value reads as true.
        segment.isActive = (cursor.getInt(cursor.getColumnIndex(IS_ACTIVE)) > 0);
        segment.type = SegmentType.getType(cursor.getString(cursor.getColumnIndex(SEGMENT_TYPE)));
        segment.subtype = SegmentSubtype.getType(
                cursor.getString(
                        cursor.getColumnIndex(
                                SEGMENT_SUBTYPE)));
        segment.isControllable = (cursor.getInt(cursor.getColumnIndex(IS_CONTROLLABLE)) > 0);
        segment.segmentIndex = cursor.getInt(cursor.getColumnIndex(SEGMENT_INDEX));
        segment.serverId = cursor.getString(cursor.getColumnIndex(SERVER_ID));
        // Milliseconds, or -1 when the server sent no information time (see insertAndDeleteOld).
        segment.time = cursor.getLong(cursor.getColumnIndex(TIME));
        segment.isLoading = (cursor.getInt(cursor.getColumnIndex(LOADING)) > 0);
        segment.status = SegmentStatus.getStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
        // Becomes null when the column is null, holds an empty array, or fails to parse.
        segment.actions = parseActions(cursor.getString(cursor.getColumnIndex(ACTIONS)));
        segment.clickMessage = cursor.getString(cursor.getColumnIndex(CLICK_MESSAGE));
        segment.deviceId = cursor.getInt(cursor.getColumnIndex(DEVICE_ID));
        segment.deviceType = cursor.getString(cursor.getColumnIndex(DEVICE_TYPE));
        // Writes into segment.information directly. When the column is null, the field keeps
        // whatever value a new Segment starts with.
        SegmentMeta.parseInformations(cursor.getString(cursor.getColumnIndex(INFORMATION)), segment);
        // parseDependancy already sets segment.segmentDependancy and returns that same array, so
        // this assignment stores the identical value again.
        segment.segmentDependancy =SegmentMeta.parseDependancy(cursor.getString(cursor
                                                                                        .getColumnIndex(
                                                                                                SEGMENT_DEPENDANCY)),
                                                                                        segment);
        return segment;
    }

    /**
     * Decodes a JSON array of objects into SegmentAction entries. Each object needs "action" and
     * "target", and "segment" is optional. Null input, an empty array, or any JSONException all
     * give null, so callers never receive an empty array. One element without "action" voids the
     * whole result.
     */
    public static SegmentAction[] parseActions(String jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(jsonArray);
            if (array.length() == 0) {
                return null;
            }
            int length = array.length();
            SegmentAction[] actions = new SegmentAction[length];
            JSONObject action;
            for (int i = 0; i < length; i++) {
                action = array.getJSONObject(i);
                SegmentAction a = new SegmentAction();
                a.action = action.getString("action");
                a.target = action.getString("target");
                if (action.has("segment")) {
                    a.segment = action.getString("segment");
                }
                actions[i] = a;
            }
            return actions;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills seg.information from a JSON array with one parsed SegmentInformation per element. An
     * empty array or a parse failure on any element sets the field to null.
     */
    private static void parseInformations(String informationArray, Segment seg) {
        if (informationArray == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(informationArray);
            if (array.length() == 0) {
                seg.information = null;
            } else {
                int length = array.length();
                seg.information = new SegmentInformation[length];
                JSONObject infoJSON;
                for (int i = 0; i < length; i++) {
                    infoJSON = array.getJSONObject(i);
                    seg.information[i] = SegmentMeta.parseSectionalInformation(infoJSON);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            seg.information = null;
        }
    }

    /**
     * Reads a JSON array into a String array on seg and returns it. getString turns numeric
     * elements into their text, so [3,4] becomes {"3","4"}. An empty array or malformed JSON gives
     * null.
     */
    private static String[] parseDependancy(String jsonArray,Segment seg) {
        if(jsonArray==null){
            return null;
        }
        try {
            JSONArray array = new JSONArray(jsonArray);
            if (array.length() == 0) {
                seg.segmentDependancy=null;
                return null;
            } else {
                seg.segmentDependancy=new String[array.length()];
                for(int i=0;i<array.length();i++){
                    seg.segmentDependancy[i]=array.getString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            seg.segmentDependancy=null;
        }
        return seg.segmentDependancy;
    }

    /**
     * Builds one information entry whose parsing depends on its type. The selected-mode type maps
     * the string value only. Every other type needs a numeric value, a unit and the optional time
     * and pricing fields. A missing "type", or a missing "unit" on the non-mode path, throws
     * JSONException to the caller.
     */
    public static SegmentInformation parseSectionalInformation(JSONObject info) throws JSONException {
        SegmentInformation seg = new SegmentInformation();
        seg.type = SegInformationType.getSegInformationType(info.getString("type"));
        if (seg.type == SegInformationType.thermostatSelectedMode) {
            String mode = info.getString("value");
            // "economic" maps to 0 and "comfortable" to 1. Any other mode string leaves value at
            // its default.
            if (mode.equals("economic")) {
                seg.value = 0;
            } else if (mode.equals("comfortable")) {
                seg.value = 1;
            }
        } else {
            // A JSON null value becomes the sentinel -9999, so readers can tell it apart from real
            // readings.
            seg.value = info.isNull("value")?-9999:info.getDouble("value");
            seg.unit = info.getString("unit");
            // Time arrives in seconds and is stored in milliseconds, so 1500 becomes 1500000. An
            // absent time or a time of 0 becomes -1.
            seg.time = info.has("time")?((info.getLong("time") == 0)?-1:info.getLong("time")*1000):-1;
            // org.json isNull is also true when the key is absent, so missing pricing fields
            // default to 0.
            seg.impulse_per_unit = info.isNull("impulse_per_unit")?0:info.getInt("impulse_per_unit");
            seg.price_per_unit = info.isNull("price_per_unit")?0:info.getDouble("price_per_unit");
        }
        return seg;
    }

    /**
     * True only when the key exists and its value is not JSON null.
     */
    private static boolean isAvailable(JSONObject node, String name) {
        return !node.isNull(name);
    }

    /**
     * Converts the int device id to text and delegates to the String overload.
     */
    public static void updateIsLoading(boolean isLoading, String serverId, int deviceId) {
        updateIsLoading(isLoading, serverId, String.valueOf(deviceId));
    }

    /**
     * Sets the loading flag on the rows of one device that carry the given server id. If no row
     * matches, nothing changes and no error is raised.
     */
    public static void updateIsLoading(boolean isLoading, String serverId, String deviceId) {
        ContentValues cv = new ContentValues();
        cv.put(LOADING, isLoading);
        Application.getResolver().update(CONTENT_URI, cv, SERVER_ID + "=?" + " AND " + DEVICE_ID + "="
                + deviceId, new String[] { String.valueOf(serverId) });
    }

    /**
     * Converts the device id to text and delegates to the String overload.
     */
    public static void updateState(JSONArray result, int deviceId) throws JSONException {
        updateState(result, String.valueOf(deviceId));
    }

    /**
     * Each node must carry segment_key and the three state strings. Rows are matched by key within
     * the device. A node missing a field throws partway through, and the rows updated before it
     * stay changed.
     */
    public static void updateState(JSONArray result, String deviceId) throws JSONException {
        int size = result.length();
        JSONObject node;
        ContentValues values;

        for (int i = 0; i < size; i++) {
            node = result.getJSONObject(i);
            values = new ContentValues();
            values.put(STATE, node.getString("segment_state"));
            values.put(NEXT_UNSET_STATE, node.getString("segment_next_unset_state"));
            values.put(NEXT_SET_STATE, node.getString("segment_next_set_state"));
            Application.getResolver().update(CONTENT_URI, values,
                    SegmentMeta.KEY + "=?" + " AND " + DEVICE_ID + "=" + deviceId,
                    new String[] { node.getString("segment_key") });
        }
    }

    /**
     * Converts one server segment list for a device into rows. Nodes without segment_id are
     * skipped. A node without segment_key uses its segment_id as key. Every node's key goes to the
     * deny list passed to delete. Segments still queued in JASegmentController are skipped, so
     * this batch neither inserts nor replaces their rows. A JSONException on any node aborts
     * before any delete or insert.
     */
    public static ArrayList<SegmentAcknowledged> insertAndDeleteOld(JSONArray result, int deviceId, String deviceType,
            String denySegmentType) throws JSONException {
        // Rows are collected first and written only after the whole array has been read, which is
        // what makes an exception abort before any delete or insert.
        int size = result.length();
        JSONObject node;
        String key;
        String serverId;
        ContentValues values;
        ArrayList<ContentValues> bulkInsert = new ArrayList<>();
        ArrayList<String> deny = new ArrayList<>();
        ArrayList<SegmentAcknowledged> segmentsAcknowledged = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            node = result.getJSONObject(i);
            if (!isAvailable(node, "segment_id")) {
                continue;
            }
            serverId = node.getString("segment_id");
            if (!isAvailable(node, "segment_key")) {
                key = node.getString("segment_id");
            } else {
                key = node.getString("segment_key");
            }
            // The key is recorded before the queue check. That way a queued segment's existing row
            // still survives the delete, even though no new values are built for it.
            deny.add(key);
            if (JASegmentController.isInQueue(serverId)) {
                continue;
            }

            values = new ContentValues();
            values.put(SERVER_ID, serverId);
            values.put(DEVICE_ID, deviceId);
            values.put(DEVICE_TYPE, deviceType);
            if (isAvailable(node, "segment_group")) {
                values.put(GROUP_ID, node.getInt("segment_group"));
            }
            if (isAvailable(node, "segment_state")) {
                values.put(STATE, node.getString("segment_state"));
            }
            // A null or absent name is stored as an empty string, not NULL.
            values.put(NAME, node.isNull("segment_name")?"":node.getString("segment_name"));
            if (isAvailable(node, "segment_next_unset_state")) {
                values.put(NEXT_UNSET_STATE, node.getString("segment_next_unset_state"));
            }
            values.put(KEY, key);
            if (isAvailable(node, "segment_next_set_state")) {
                values.put(NEXT_SET_STATE, node.getString("segment_next_set_state"));
            }
            if (isAvailable(node, "segment_active")) {
                values.put(IS_ACTIVE, node.getBoolean("segment_active"));
            }
            if (isAvailable(node, "segment_type")) {
                values.put(SEGMENT_TYPE, node.getString("segment_type"));
            }
            if (isAvailable(node, "segment_is_controllable")) {
                values.put(IS_CONTROLLABLE, node.getBoolean("segment_is_controllable"));
            }
            if (isAvailable(node, "segment_index")) {
                values.put(SEGMENT_INDEX, node.getInt("segment_index"));
            }
            if (isAvailable(node, "segment_actions")) {
                values.put(ACTIONS, node.getString("segment_actions"));
            }
            if(isAvailable(node,"segment_status")){
                values.put(STATUS,node.getString("segment_status"));
            }
            if (isAvailable(node,"segment_dependancy")) {
                values.put(SEGMENT_DEPENDANCY,node.getString("segment_dependancy"));
            }
            // Concatenates without separators, for example 5 + "12" + "A" gives "512A".
            values.put(IDENTIFIER, deviceId + serverId + key);
            values.put(CLICK_MESSAGE,
                    node.isNull("segment_click_message")?null:node.getString("segment_click_message"));
            // The subtype uses has, not isAvailable, so a node without the key stores an empty
            // subtype.
            if (node.has("segment_subtype")) {
                values.put(SEGMENT_SUBTYPE, node.getString("segment_subtype"));
            } else {
                values.put(SEGMENT_SUBTYPE, "");
            }
            // Server seconds become milliseconds, for example 1700 becomes 1700000. When there is
            // no usable time, -1 is stored, and make reads it back unchanged.
            if (node.has("segment_informations_time") && !node.isNull("segment_informations_time")) {
                values.put(TIME, node.getLong("segment_informations_time") * 1000);
            } else {
                values.put(TIME, -1);
            }
            if(node.has("segment_informations")) {
                values.put(INFORMATION, node.getString("segment_informations"));
            }
            // Busy marks the row as loading. Timeout clears loading and adds an acknowledgement
            // built from the segment's name and key, which is returned to the caller. Every other
            // status clears loading.
            SegmentStatus segmentStatus = SegmentStatus.getStatus(node.getString("segment_status"));
            switch (segmentStatus) {
                case busy:
                    values.put(LOADING, true);
                    break;
                case timeout:
                    values.put(LOADING, false);
                    segmentsAcknowledged.add(new SegmentAcknowledged(node.getString("segment_name"), key));
                    break;
                default:
                    values.put(LOADING, false);
            }
            bulkInsert.add(values);
        }

        // The delete runs before the insert. It removes this device's rows of denySegmentType
        // whose key did not appear in the server array, and bulkInsert then writes the new rows.
        delete(deny, deviceId, denySegmentType);
        Application.getResolver().bulkInsert(SegmentMeta.CONTENT_URI,
                bulkInsert.toArray(new ContentValues[bulkInsert.size()]));
        return segmentsAcknowledged;
    }

    /**
     * Deletes one device's rows of one type whose key is in none of the given keys. With keys "a"
     * and "b", device 5 and type "section", the selection is "key!=? AND key!=? AND deviceId=5 AND
     * segmentType='section'" with args a and b. A null or empty list returns at once, so nothing
     * is deleted.
     */
    public static void delete(ArrayList<String> deny, int deviceId, String segmentType) {
        if (deny == null || deny.size() == 0) {
            return;
        }
        String selection = "";
        ArrayList<String> selectionArgs = new ArrayList<>();
        for (String de : deny) {
            selection = selection + KEY + "!=? AND ";
            selectionArgs.add(de);
        }
        selection = selection + DEVICE_ID + "=" + deviceId + " AND ";
        selection = selection + SEGMENT_TYPE + "='" + segmentType + "'";
        Application.getResolver().delete(SegmentMeta.CONTENT_URI, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Removes every row of the table, for every device and type.
     */
    public static void deleteAll() {
        Application.getResolver().delete(SegmentMeta.CONTENT_URI, null, null);
    }

    /**
     * Runs a count(*) query for one type and device and reads the single result column. Returns 0
     * when the cursor has no row.
     */
    public static int getCount(SegmentType segmentType, int deviceId) {
        String selection = SEGMENT_TYPE + "='" + segmentType.getStringValue() + "'";
        selection = selection + " AND " + DEVICE_ID + "=" + deviceId;
        Cursor cursor = Application.getResolver().query(SegmentMeta.CONTENT_URI, new String[] { "count(*) AS count" },
                selection, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Looks up one device's segment by server id and returns the first matching row as a Segment,
     * or null when none matches. The cursor is closed on both paths.
     */
    public static Segment getSegmentSection(String deviceId, String segmentId) {
        String selection = DEVICE_ID + "=" + deviceId;
        selection = selection + " AND " + SERVER_ID + "=?";
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, selection,
                new String[] { String.valueOf(segmentId) }, null);
        try {
            if (cursor.moveToFirst()) {
                return make(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The selection embeds the enum through string concatenation, which uses its toString. It is
     * not filtered by device and sets no sort order, so the name comes from whichever matching row
     * the provider returns first. Returns null when no row matches.
     */
    public static String getFirstSegmentName(SegmentType buttonST) {
        String selection = SEGMENT_TYPE + "='" + buttonST + "'";
        Cursor cursor = Application.getResolver().query(CONTENT_URI, null, selection, null, null);
        try {
            if (cursor.moveToFirst()) {
                Segment mySegment = SegmentMeta.make(cursor);
                return mySegment.name;
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}

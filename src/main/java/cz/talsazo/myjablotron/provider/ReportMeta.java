package cz.talsazo.myjablotron.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.Report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contract for report response on server
 * stores repots in sql lite
 */
public class ReportMeta implements BaseColumns {
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.talsazo.logbookReport";
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/report");

    private static final String SERVICE_ID = "serviceId";
    private static final String COSTS = "costs";
    private static final String IS_GLOBAL = "isGlobal";
    private static final String TIME_FROM = "timeFrom";
    private static final String TIME_TO = "timeTo";
    private static final String CHECKSUM = "checksum";
    private static final String DISTANCE = "distance";
    private static final String DISTANCE_WORK = "distanceWork";
    private static final String DISTANCE_PRIVATE = "distancePrivate";
    private static final String REFUELED_BY = "refueledBy";
    private static final String GROUP_BY = "groupBy";

    /**
     * If ReportData is missing, nothing is inserted. If a day fails to parse, the summary and the
     * days parsed before it are still inserted.
     */
    public static void insert(JSONObject array){
        ArrayList<ContentValues> insertions = new ArrayList<>();

        try {
            JSONArray jsonArray = array.getJSONArray("ReportData");

            // insert summary
            insertions.add(insertReport(array));

            // insert each day
            for(int i = 0; i < jsonArray.length(); i++){
                insertions.add(insertReport(jsonArray.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(insertions.size() > 0) {
            Application.getResolver().bulkInsert(ReportMeta.CONTENT_URI, insertions.toArray(new ContentValues[insertions.size()]));
        }
    }

    /**
     * makes content values of single report
     * @param jsonObject report to insert
     * @return content values of the report
     * @throws JSONException thrown on corrupted json
     */
    public static ContentValues insertReport(JSONObject jsonObject) throws JSONException {
        ContentValues values = new ContentValues();

        values.put(ReportMeta.COSTS, jsonObject.getLong("Costs"));
        values.put(ReportMeta.IS_GLOBAL, jsonObject.has("Checksum"));
        values.put(ReportMeta.CHECKSUM, jsonObject.has("Checksum") ? jsonObject.getString("Checksum") : null);
        values.put(ReportMeta.SERVICE_ID, jsonObject.has("ServiceId") && !jsonObject.isNull("ServiceId") ? jsonObject.getLong("ServiceId") : null);
        // Seconds from the server are stored as milliseconds.
        values.put(ReportMeta.TIME_FROM, jsonObject.getLong("TimeFrom") * 1000);
        values.put(ReportMeta.TIME_TO, jsonObject.getLong("TimeTo") * 1000);
        values.put(ReportMeta.DISTANCE, jsonObject.getDouble("Distance"));
        values.put(ReportMeta.DISTANCE_WORK, jsonObject.getDouble("DistanceWork"));
        values.put(ReportMeta.DISTANCE_PRIVATE, jsonObject.getDouble("DistancePrivate"));
        values.put(ReportMeta.REFUELED_BY, jsonObject.getDouble("RefueledBy"));
        values.put(ReportMeta.GROUP_BY, jsonObject.has("GroupBy") ? jsonObject.getString("GroupBy") : null);

        return values;
    }

    /**
     * make report from db cursor
     * @param cursor positioned at row to deser
     * @return deserialized report
     */
    public static Report make(Cursor cursor) {

        Report report = new Report();

        report.serviceId = cursor.getLong(cursor.getColumnIndex(ReportMeta.SERVICE_ID));
        report.checkSum = cursor.getString(cursor.getColumnIndex(ReportMeta.CHECKSUM));
        report.costs = cursor.getLong(cursor.getColumnIndex(ReportMeta.COSTS));
        report.distance = cursor.getDouble(cursor.getColumnIndex(ReportMeta.DISTANCE));
        report.distancePrivate = cursor.getDouble(cursor.getColumnIndex(ReportMeta.DISTANCE_PRIVATE));
        report.distanceWork = cursor.getDouble(cursor.getColumnIndex(ReportMeta.DISTANCE_WORK));
        report.groupBy = Report.GroupBy.getGroupByFromString(cursor.getString(cursor.getColumnIndex(ReportMeta.GROUP_BY)));
        report.isGlobal = cursor.getInt(cursor.getColumnIndex(ReportMeta.IS_GLOBAL)) > 0;
        report.timeFrom = cursor.getLong(cursor.getColumnIndex(ReportMeta.TIME_FROM));
        report.timeTo = cursor.getLong(cursor.getColumnIndex(ReportMeta.TIME_TO));
        report.refueledBy = cursor.getDouble(cursor.getColumnIndex(ReportMeta.REFUELED_BY));

        return report;
    }

    public static void deleteAll() {
        Application.getResolver().delete(ReportMeta.CONTENT_URI, null, null);
    }

    /**
     * this loader server for each day summaries
     * @param context loader context
     * @return loader that returns all day summaries
     */
    public static CursorLoader getLoader(Context context) {
        // Day rows are those without a checksum, newest first.
        return new CursorLoader(context, ReportMeta.CONTENT_URI, null, ReportMeta.IS_GLOBAL + "=0", null, ReportMeta.TIME_FROM + " DESC");
    }

    /**
     * get loader for summary
     * @param context loader context
     * @return loader that return summary
     */
    public static CursorLoader getSummaryLoader(Context context){
        // The summary row is identified by IS_GLOBAL, which insertReport sets from the presence of
        // Checksum.
        return new CursorLoader(context, ReportMeta.CONTENT_URI, null, ReportMeta.IS_GLOBAL + "=1", null, ReportMeta.TIME_FROM + " DESC");
    }

    /**
     * get loader for day reports of the given service id.
     * @param serviceId id of service to find
     * @param context loader context
     * @return loader with content provider
     */
    public static CursorLoader getLoaderWithId(long serviceId, Context context) {
        // Day rows of one service. A summary row is excluded even if it carries the same service
        // id.
        return new CursorLoader(context, ReportMeta.CONTENT_URI, null, ReportMeta.SERVICE_ID + "=" + serviceId + " AND " + ReportMeta.IS_GLOBAL + "=0", null, ReportMeta.TIME_FROM + " DESC");
    }
}

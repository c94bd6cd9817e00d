/*
 * Keeps a service's sharing rights in a provider table, either as a JSON string in one column or
 * as the path of a cache file that holds that JSON. Every insert method deletes all rows first, so
 * the new row replaces whatever was stored, for any service. make and makeFromFile turn a cursor
 * row back into a ServiceAccess with Gson: make reads the JSON column, and makeFromFile follows
 * the stored path through readRightsFromFile. saveRightsToFile writes the JSON to the cache file,
 * and insertWithFilePath can then store that file's path.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.google.gson.Gson;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.ServiceAccess;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAccessMeta implements BaseColumns {

    public static final String TAG = "ServiceAccessMeta";
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/service_access");

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talsazo.service_access";
    private static final String SERVICE_ID = "serviceId";
    private static final String RIGHTS = "rights";
    private static final String RIGHTS_FILEPATH = "rights_filepath";


    /**
     * Parses the input as a JSON object and keeps only its "rights" member, serialized again;
     * getJSONObject throws JSONException when that member is missing or is not an object, and in
     * that case nothing is deleted or inserted.
     */
    public static void insertFromServiceAccessObject(String rights, int serviceId) throws JSONException {
        ContentValues contentValues = new ContentValues();
        JSONObject j;
        j = new JSONObject(rights);
        String r = j.getJSONObject("rights").toString(); //to ensure „rights“ attribute
        contentValues.put(SERVICE_ID, serviceId);
        contentValues.put(RIGHTS, r);
        Application.getResolver().delete(CONTENT_URI, null, null); // drop other records
        Application.getResolver().insert(CONTENT_URI, contentValues);
    }

    /**
     * Stores the rights string as given, with no JSON check.
     */
    public static void insert(String rights, int serviceId) throws JSONException {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SERVICE_ID, serviceId);
        contentValues.put(RIGHTS, rights);
        Application.getResolver().delete(CONTENT_URI, null, null); // drop other records
        Application.getResolver().insert(CONTENT_URI, contentValues);
    }

    /**
     * A null path returns before the delete, so the stored row survives; the RIGHTS column is left
     * unset in the new row.
     */
    public static void insertWithFilePath(String fName, int serviceId){
        if(fName == null){
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(SERVICE_ID, serviceId);
        contentValues.put(RIGHTS_FILEPATH, fName);
        Application.getResolver().delete(CONTENT_URI, null, null); // drop other records
        Application.getResolver().insert(CONTENT_URI, contentValues);
    }

    /**
     * Gson maps the RIGHTS column onto ServiceAccess, and the service id is taken from its own
     * column rather than from the JSON. When Gson yields null, the error is logged and shown, and
     * null is returned.
     */
    public static ServiceAccess make(Cursor cursor) {
        String jSrights = cursor.getString(cursor.getColumnIndex(RIGHTS));
        Gson gson = new Gson();
        ServiceAccess sar = gson.fromJson(jSrights, ServiceAccess.class);
        if (sar != null) {
            sar.serviceId = cursor.getInt(cursor.getColumnIndex(SERVICE_ID));
        } else {
            Log.e(TAG, "failed to get sharing rights");
            ToastLocalDebug.showLong("failed to get sharing rights");
        }
        return sar;
    }

    /**
     * Works like make, but the JSON is read from the file named in RIGHTS_FILEPATH; a file that
     * cannot be read gives an empty string, Gson turns that into null, and the error branch runs.
     */
    public static ServiceAccess makeFromFile(Cursor cursor) {
        String frightsPath = cursor.getString(cursor.getColumnIndex(RIGHTS_FILEPATH));
        String jSrights = readRightsFromFile(frightsPath);
        Gson gson = new Gson();
        ServiceAccess sar = gson.fromJson(jSrights, ServiceAccess.class);
        if (sar != null) {
            sar.serviceId = cursor.getInt(cursor.getColumnIndex(SERVICE_ID));
        } else {
            Log.e(TAG, "failed to get sharing rights");
            ToastLocalDebug.showLong("failed to get sharing rights");
        }
        return sar;
    }


    /**
     * The service id is an int, so it is written straight into the selection.
     */
    public static CursorLoader getLoader(Context context, int serviceId) {
        return new CursorLoader(context, CONTENT_URI, null, SERVICE_ID + "=" + serviceId, null, null);
    }

    /**
     * Lines are appended without separators, which still leaves valid JSON, because line breaks
     * are only whitespace between tokens. The reader is closed in finally even when readLine
     * throws; a missing or unreadable file is logged and an empty string is returned.
     */
    private static String readRightsFromFile(String stringUri) {
        try {
            FileInputStream fis = new FileInputStream(stringUri);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } finally {
                bufferedReader.close();
            }

        } catch (FileNotFoundException e) {
            Log.e("readRightsFromFile", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("readRightsFromFile", "Can not read file: " + e.toString());
        }
        return "";
    }

    public static String saveRightsToFile(String shareRightsData, Context con) {
        // without a context nothing is written; only the application context is checked for logging
        if (con == null) {
            try {
                if (Application.getApplication().getApplicationContext() == null) {
                    Utils.logError(TAG, "context is null");
                }
                return null;
            } catch (Exception e) {
                Utils.logError(TAG, "get context failed: " + e.toString());
                return null;
            }
        }
        try {
            // Uses one fixed name in the cache directory, so each call replaces the previous
            // rights file, which is deleted before the write.
            File file = new File(con.getCacheDir().getPath() + File.separator + "rights_temp.data");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fOut = new FileOutputStream(file.toString());
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            try {
                // getBytes encodes with the platform default charset.
                bos.write(shareRightsData.getBytes());
            } finally {
                bos.close();
            }
            // The returned full path is what insertWithFilePath expects; any I/O or null-pointer
            // failure is logged and shown as a toast, and null is returned.
            return file.toString();
        } catch (IOException e) {
            Utils.logError(TAG, "file write failed: " + e.toString());
            Utils.showSimpleErrorToast();
        } catch (NullPointerException e) {
            Utils.logError(TAG, "file write failed: " + e.toString());
            Utils.showSimpleErrorToast();
        }
        return null;
    }

    public static void deleteAll() {
        Application.getResolver().delete(CONTENT_URI, null, null);
    }

}

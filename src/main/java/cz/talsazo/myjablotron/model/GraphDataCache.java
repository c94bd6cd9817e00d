/*
 * Stores graph point arrays as UTF-8 JSON files in a "graphs" folder under the app cache dir. Each
 * file is named from the zoom mode, graph type, segment id and start time, so the same four keys
 * always reach the same file. saveToCache first deletes files older than the configured max age
 * and then writes. loadFromCache reads a file back and deletes it when it cannot be read or
 * parsed. clearAllCache empties the folder.
 */
package cz.talsazo.myjablotron.model;

import android.content.Context;
import android.util.Log;

import cz.talsazo.myjablotron.fragments.graph.GraphFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps downloaded graph points as files in the app cache dir, one file per zoom mode, graph
 * type, segment and unit start.
 */
public class GraphDataCache {
    private static final String TAG = "GraphDataCache";
    private final File cacheDir;

    public GraphDataCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "graphs");
    }

    private File getFile(GraphFragment.GraphZoomMode zoomMode, GraphFragment.GraphType graphType, long from, String segmentServerId) {
        // Example: with from 1000 and segment "s1", the name is zoomMode_graphType_s1_1000.json,
        // where each enum part is its toString.
        return new File(cacheDir, zoomMode + "_" + graphType + "_" + segmentServerId + "_" + from + ".json");
    }

    /** Returns the cached points, or null when nothing is cached for this unit. */
    public JSONArray loadFromCache(GraphFragment.GraphZoomMode zoomMode, GraphFragment.GraphType graphType, long from, String segmentServerId) {
        File file = getFile(zoomMode, graphType, from, segmentServerId);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop reads until the buffer is full or
            // the stream ends, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            in.close();
            return new JSONArray(new String(data, 0, read, "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "loadFromCache", e);
            // A file that fails to read or parse is removed, so the next load for the same keys
            // returns null without touching it again.
            file.delete();
            return null;
        }
    }

    public void saveToCache(GraphFragment.GraphZoomMode zoomMode, GraphFragment.GraphType graphType, JSONArray data, String segmentServerId, long from, GraphDataCacheConfig config) {
        if (config.cache_charts_disabled) {
            return;
        }
        // Creates the folder on first save; the file write below would fail without it.
        cacheDir.mkdirs();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            // Example: with the default max age of 30 days, every file in the folder last modified
            // more than 30 days ago is deleted, whatever graph it belongs to.
            long minModified = System.currentTimeMillis() - config.cache_charts_max_age;
            for (File file : files) {
                if (file.lastModified() < minModified) {
                    file.delete();
                }
            }
        }
        // Overwrites any file for the same keys; a write error is only logged, and the method
        // returns normally.
        try (FileOutputStream out = new FileOutputStream(getFile(zoomMode, graphType, from, segmentServerId))) {
            out.write(data.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "saveToCache", e);
        }
    }

    public void clearAllCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

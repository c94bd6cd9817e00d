/*
 * Polls photo status records for one client id using PicturesThread's machinery, and reports a
 * stream image path or a failure to a listener. parseData walks the returned array, adds the
 * client_id of every entry that is no longer waiting to acknowledgeds, and notifies the listener
 * only for entries whose client_id equals the id given to the constructor. getUndownloadedCount
 * returns the constant 1.
 */
package cz.talsazo.myjablotron.network.service;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamThread extends PicturesThread {
    private long mClientId;

    private OnStreamReceivedListener mListener;

    public StreamThread(long clientId) {
        mClientId = clientId;
    }

    public interface OnStreamReceivedListener {
        void onStreamReceived(String path);
        void onStreamFailed();
    }

    public void setOnStreamReceivedListener(OnStreamReceivedListener l) {
        mListener = l;
    }

    @Override
    protected void parseData(JSONArray photos) throws JSONException {
        int l = photos.length();

        for (int i = 0; i < l; i++) {
            Log.e(null, photos.getJSONObject(i).toString());
            JSONObject photo = photos.getJSONObject(i);
            String status = photo.getString("photo_status");

            // Finished, error and any other non-waiting status are all acknowledged, while waiting
            // entries are left out.
            if (!status.equals("waiting")) {
                acknowledgeds.add(photo.getString("client_id"));
            }

            if (status.equals("finished")) {
                // client_id is compared as a long here but added to acknowledgeds as a string
                // above.
                if (photo.getLong("client_id") == mClientId) {
                    if (mListener != null) {
                        mListener.onStreamReceived(photo.getString("image_path"));
                    }
                }
            } else if (status.equals("error")) {
                if (photo.getLong("client_id") == mClientId) {
                    if (mListener != null) {
                        mListener.onStreamFailed();
                    }
                }
            }
        }
    }

    @Override
    protected int getUndownloadedCount() {
        return 1;
    }
}

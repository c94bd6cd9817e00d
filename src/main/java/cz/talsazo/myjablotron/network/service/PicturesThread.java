/*
 * Polls the server for the state of pending photo and video requests until none remain. Each pass
 * sends the client ids acknowledged in the previous pass together with the last checksum.
 * parsePhotoResponse and parseData then update PictureMeta item by item and collect new
 * acknowledgements in the shared acknowledgeds list. The loop in run stops after three counted
 * connection failures, or once no undownloaded pictures are left and no acknowledgements wait to
 * be sent.
 */
package cz.talsazo.myjablotron.network.service;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.provider.PictureMeta;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturesThread extends RootThread {
    public static final String TAG = "PicturesThread";
    protected ArrayList<String> acknowledgeds;
    /**
     * Read once, when the class is loaded, so later changes to the stored interval do not affect
     * the sleep between passes.
     */
    private static final long DEFAULT_TIME =  StoreHelper.INSTANCE.getInt("OTHER_UPDATE_INTERVAL");
    private static final String EYE_VIDEO_DOWNLOAD = "eyeVideoDownload";

    private String lastChecksum = "";

    @Override
    public void run() {
        acknowledgeds = new ArrayList<>();

        while (Thread.currentThread() == runner) {

            if (getInternetFailedCount() == 3) {
                break;
            }

            try {
                downloadPhotoData();
                clearFailedInternetCounter();
                hasError = false;
                notifiSuccesRetry();
            } catch (JSONException | IOException e) {
                Log.e(TAG, "run: ", e);
                hasError = true;
            } catch (NoConnectionError e) {
                noInternetError = true;
                increaseInternetFailedCount(TAG);
            } catch (VolleyError volleyError) {
                volleyError.printStackTrace();
                hasError = true;
            }

            // While noInternetError is set, the pass skips the stop check and waits
            // NO_INTERNET_ERROR_RETRY_DELAY instead of DEFAULT_TIME.
            if (noInternetError) {
                sleepTime(NO_INTERNET_ERROR_RETRY_DELAY);
                continue;
            }

            // Requiring an empty acknowledgeds list keeps the thread alive one more pass, so
            // acknowledgements for the final items are still sent.
            if (getUndownloadedCount() == 0 && acknowledgeds.size() <= 0) {
                break;
            }

            sleepTime(DEFAULT_TIME);
        }
    }

    protected int getUndownloadedCount() {
        return PictureMeta.getUndownloadedPictureCount();
    }

    protected void downloadPhotoData() throws JSONException, IOException, VolleyError {

        // Example payload: data=[{"data_group":"photoData","acknowledged":["a1"],"checksum":""}].
        // The acknowledged key is left out when the list is empty.
        JSONObject request = new JSONObject();
        request.put("data_group", "photoData");
        if (acknowledgeds.size() != 0) {
            JSONArray ackArray = new JSONArray();
            for (String str : acknowledgeds) {
                ackArray.put(str);
            }
            request.put("acknowledged", ackArray);
        }
        request.put("checksum", lastChecksum);

        JSONArray array = new JSONArray();
        array.put(request);

        String data = "data=" + array.toString();
        JSONObject response = fetchData(data);

        if (response == null) return;
        Log.e(null, "Sync photo data : " + response.toString());

        parsePhotoResponse(response);
    }

    private void parsePhotoResponse(JSONObject response) throws JSONException {

        if (!response.getBoolean("status")) {
            return;
        }

        JSONObject photo_data = response.getJSONObject("data").getJSONObject("photo_data");
        // Acknowledgements are dropped only after a reply with status true and photo_data, so a
        // failed or null reply resends them on the next pass.
        acknowledgeds.clear();
        if (!photo_data.getString("data_status").equals("updated")) {
            return;
        }
        parseData(photo_data.getJSONArray("data"));

        // The checksum is stored only after parseData succeeds, so a parse error keeps the old
        // checksum for the next request.
        lastChecksum = photo_data.getString("checksum");
    }

    protected void parseData(JSONArray data) throws JSONException {
        int size = data.length();

        ArrayList received = new ArrayList(data.length());

        for (int i = 0; i < size; i++) {
            JSONObject item = data.getJSONObject(i);

            String photo_status = item.getString("photo_status");
            String request_type = item.getString("request_type");

            // received collects image_id when present, else client_id, for every item whatever its
            // status.
            if (!item.has("image_id")) {
                received.add(item.getString("client_id"));
            } else {
                received.add(item.getString("image_id"));
            }

            if (photo_status.equals("timeout")) {
                PictureMeta.updatePictureState(item.getString("client_id"), PictureItem.ImageState.failed);
                acknowledgeds.add(item.getString("client_id"));

            } else if (photo_status.equals("finished")) {
                if (request_type.equals(EYE_VIDEO_DOWNLOAD)) {
                    PictureMeta.updateNewVideoRequest(item);
                } else {
                    PictureMeta.updateNewRequest(item);
                }
                acknowledgeds.add(item.getString("client_id"));

            } else if (photo_status.equals("failure") || photo_status.equals("error")) {
                PictureMeta.updatePictureState(item.getString("client_id"), PictureItem.ImageState.failed);
                acknowledgeds.add(item.getString("client_id"));

            } else if (photo_status.equals("waiting")) {
                if (request_type.equals(EYE_VIDEO_DOWNLOAD)) {
                    PictureMeta.updateProgress(item.getString("client_id"), item.getInt("request_status"));
                }
            }


        }//End of iteration through items

        PictureMeta.dismissAllLoaders(received);

        // An empty array also calls the no-argument dismissAllLoaders.
        if (size == 0) {
            PictureMeta.dismissAllLoaders();
        }
    }

    @Override
    protected void setErrorData() {
        lastErrorData = new Bundle();
        lastErrorData.putSerializable("dataUpdateType", DataUpdateType.photo);
    }
}

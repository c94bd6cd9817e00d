/*
 * Pushes changes to one notification's details to the server, then saves the notification locally.
 * Each intent carries the notification, its device type, whether it is new, and three lists of
 * details. onHandleIntent stores the notification and type in fields that the helper methods read.
 * It then sends removals, additions and updates in that order, with one blocking request per
 * detail through makeRequest. The notification is inserted or updated in NotificationMetaOld only
 * when every request has succeeded. The outcome is announced by a broadcast whose action is the
 * package name plus SYNC_NOTIF_DONE or SYNC_NOTIF_ERROR.
 */
package cz.talsazo.myjablotron.network.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.notifications.NotificationOld;
import cz.talsazo.myjablotron.provider.NotificationMetaOld;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService it handles intents one at a time on a worker thread, so two syncs never use
 * the per-intent fields at the same time.
 */
public class NotificationService extends IntentService {

    public static final String SYNC_NOTIF_DONE = ".sync_notif_done";
    public static final String SYNC_NOTIF_ERROR = ".sync_notif_error";
    private Network mNetwork;
    private NotificationOld mNotificationOld;
    private Device.DeviceType mType;
    private boolean mIsNew;
    private boolean mIsError;

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // All fields are reset from the intent on each call. mIsError in particular must start
        // false, because one instance may handle several intents in sequence.
        mNetwork = new BasicNetwork(new HurlStack());
        mNotificationOld = (NotificationOld) intent.getSerializableExtra("notification");
        mType = (Device.DeviceType) intent.getSerializableExtra("deviceType");
        mIsNew = intent.getBooleanExtra("isNew", false);
        mIsError = false;
        // Any of the three lists may be absent; its helper method returns at once for a null list.
        ArrayList<NotificationOld.NotificationDetail> toAdd = (ArrayList<NotificationOld.NotificationDetail>) intent.getSerializableExtra("toAdd");
        ArrayList<NotificationOld.NotificationDetail> toUpdate = (ArrayList<NotificationOld.NotificationDetail>) intent.getSerializableExtra("toUpdate");
        ArrayList<NotificationOld.NotificationDetail> toDelete = (ArrayList<NotificationOld.NotificationDetail>) intent.getSerializableExtra("toDelete");

        // A JSONException from any request stops the remaining requests and skips the local save,
        // so the local copy is not written after a rejected change. This includes a server reply
        // with status false and a network error or timeout. Encoding errors are only logged per
        // detail, and the loop goes on.
        try {
            delete(toDelete);
            add(toAdd);
            update(toUpdate);
            // Errors in the local save are only printed and do not set mIsError, so a DONE
            // broadcast still follows.
            if (!mIsNew) {
                try {
                    NotificationMetaOld.update(mNotificationOld);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    NotificationMetaOld.insert(mNotificationOld);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            mIsError = true;
        }

        // Listeners tell the result apart by action name: the package name followed by
        // .sync_notif_done or .sync_notif_error.
        if (!mIsError) {
            sendBroadcast(new Intent(getPackageName() + SYNC_NOTIF_DONE));
        } else {
            sendBroadcast(new Intent(getPackageName() + SYNC_NOTIF_ERROR));
        }
    }

    /**
     * Sends one updateNotification.json request with action=update per detail. The contact is
     * URL-encoded as UTF-8, while the other values are appended as they are.
     */
    private void update(ArrayList<NotificationOld.NotificationDetail> toUpdate) throws JSONException {

        if (toUpdate == null) {
            return;
        }

        for (NotificationOld.NotificationDetail detail : toUpdate) {

            try {
                String data = "service=" + mType.toString() + "&serviceId=" + mNotificationOld.serviceId + "&notification_contact=" + URLEncoder.encode(mNotificationOld.contact, "utf-8") + "&notification_channel=" + mNotificationOld.channel.toString() + "&notification_type=" + detail.type.toString() + "&notification_segment_type=" + detail.segmentType + "&notification_segment_id=" + detail.segmentId + "&action=" + "update";

                switch (detail.segmentType) {
                    case thermometer:
                        if (detail.data.thermoNotifyTo != null) {
                            data += "&thermometer_notify_to=" + detail.data.thermoNotifyTo;
                        }
                        if (detail.data.thermoNotifyFrom != null) {
                            data += "&thermometer_notify_from=" + detail.data.thermoNotifyFrom;
                        }
                        // Integer.MIN_VALUE marks an unset threshold and null marks an unset time,
                        // and unset values are left out of the request. Example: thermoLowValue 5
                        // with thermoHighValue Integer.MIN_VALUE adds only
                        // &thermometer_low_value=5.
                        if (detail.data.thermoLowValue != Integer.MIN_VALUE) {
                            data += "&thermometer_low_value=" + detail.data.thermoLowValue;
                        }
                        if (detail.data.thermoHighValue != Integer.MIN_VALUE) {
                            data += "&thermometer_high_value=" + detail.data.thermoHighValue;
                        }
                        break;
                    case electrometer:
                        // The electrometer value is always sent, with no unset check.
                        data += "&electrometer_value=" + detail.data.electrometerValue;
                        break;
                    default:
                        // only thermometer and electrometer segments are updated
                        continue;
                }
                makeRequest(mNetwork, data, "updateNotification.json");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (VolleyError volleyError) {
                // Wrapping the network failure as a JSONException routes it into the caller's
                // abort path, so later details in this list are never sent.
                throw new JSONException(volleyError.toString());
            }
        }
    }

    /**
     * Creates notifications through setNotification.json. Unlike update, it sends the segment id
     * and allowed control count only when they are not null. Segment types other than thermometer
     * and electrometer still produce a request with the base fields.
     */
    private void add(ArrayList<NotificationOld.NotificationDetail> toAdd) throws JSONException {

        if (toAdd == null) {
            return;
        }

        for (NotificationOld.NotificationDetail detail : toAdd) {

            try {
                String data = "service=" + mType.toString() + "&serviceId=" + mNotificationOld.serviceId + "&notification_type=" + detail.type.toString() + "&notification_channel=" + mNotificationOld.channel.toString() + "&notification_contact=" + URLEncoder.encode(mNotificationOld.contact, "utf-8") + "&notification_segment_type=" + detail.segmentType;
                if (detail.segmentId != null) {
                    data += "&notification_segment_id=" + detail.segmentId;
                }
                if (detail.allowedControlCount != null) {
                    data += "&notification_allowed_control_count=" + detail.allowedControlCount;
                }

                switch (detail.segmentType) {
                    case thermometer:
                        if (detail.data.thermoNotifyTo != null) {
                            data += "&thermometer_notify_to=" + detail.data.thermoNotifyTo;
                        }
                        if (detail.data.thermoNotifyFrom != null) {
                            data += "&thermometer_notify_from=" + detail.data.thermoNotifyFrom;
                        }
                        if (detail.data.thermoLowValue != Integer.MIN_VALUE) {
                            data += "&thermometer_low_value=" + detail.data.thermoLowValue;
                        }
                        if (detail.data.thermoHighValue != Integer.MIN_VALUE) {
                            data += "&thermometer_high_value=" + detail.data.thermoHighValue;
                        }
                        break;
                    case electrometer:
                        data += "&electrometer_value=" + detail.data.electrometerValue;
                        break;
                }
                makeRequest(mNetwork, data, "setNotification.json");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (VolleyError volleyError) {
                throw new JSONException(volleyError.toString());
            }
        }
    }

    /**
     * Removes each detail through updateNotification.json with action=remove. Only identifying
     * fields are sent, with the segment id added when it is not null.
     */
    private void delete(ArrayList<NotificationOld.NotificationDetail> toDelete) throws JSONException {

        if (toDelete == null) {
            return;
        }

        for (NotificationOld.NotificationDetail detail : toDelete) {
            try {
                String data = "service=" + mType.toString() + "&serviceId=" + mNotificationOld.serviceId + "&notification_type=" + detail.type.toString() + "&notification_channel=" + mNotificationOld.channel.toString() + "&notification_contact=" + URLEncoder.encode(mNotificationOld.contact, "utf-8") + "&notification_segment_type=" + detail.segmentType + "&action=" + "remove";
                if (detail.segmentId != null) {
                    data += "&notification_segment_id=" + detail.segmentId;
                }
                makeRequest(mNetwork, data, "updateNotification.json");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (VolleyError volleyError) {
                throw new JSONException(volleyError.toString());
            }
        }
    }

    /**
     * Runs one request synchronously with the shared headers, the base URL plus the given
     * endpoint, and the form data, using the shared timeout and no retries. A reply whose status
     * field is false becomes a JSONException, which the callers let propagate to abort the sync. A
     * reply without a status field also throws, from getBoolean.
     */
    private JSONObject makeRequest(Network network, String data, String request) throws VolleyError, JSONException {
        TalsazoRequest apiRequest = new TalsazoRequest(cz.dalmenia.core.comm.api.Request.INSTANCE.getHeaders(),
                cz.dalmenia.core.comm.api.Request.getUrl() + request, data, null, null);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(cz.dalmenia.core.comm.api.Request.INSTANCE.getTimeoutInt(), 0, 1.0f));
        Response response = apiRequest.parseNetworkResponse(network.performRequest(apiRequest));
        apiRequest.handleErrorState((JSONObject) response.result, false);

        if (!((JSONObject) response.result).getBoolean("status")) {
            throw new JSONException("Notification Not Saved");
        }
        if (response != null && response.result != null) {
            Log.e(null, ((JSONObject) response.result).toString());
        } else {
            Log.e(null, "error");
        }
        return (JSONObject) response.result;
    }
}

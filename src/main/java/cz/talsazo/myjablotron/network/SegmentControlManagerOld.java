/*
 * Runs segment control requests one at a time. sendItem posts an item's form body to
 * "controlSegment.json", adding the stored control or card code and any control time. On success
 * it updates loader flags, writes the state changes in the background, and then removes the item.
 * On failure it asks the listener for a code or a forced action, or drops the item. Each removal
 * sends the next queued item with the stored control code. The current item, both codes and the
 * listener are shared across all calls.
 */
package cz.talsazo.myjablotron.network;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld.CodeDialogTypeOld;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum SegmentControlManagerOld {

    /**
     * The single enum constant makes this a process-wide singleton, so entered codes and the
     * current item last between screens.
     */
    INSTANCE;

    public static final String TAG = "SegmentControlMngrOld";
    /* lock guarding the segment queue */
    private final Object sync = new Object();

    private SegmentControlListener mListener;
    /**
     * Pending items in send order; after each removal the new head is sent. segmentIds holds their
     * segment ids and is cleared together with them.
     */
    private LinkedList<SegmentQueueItem> segmentQueue = new LinkedList<SegmentQueueItem>();
    private HashSet<String> segmentIds = new HashSet<String>();
    /**
     * Last control code entered; sent as control_code on non-card requests, and cleared on
     * wrong_code or a network error.
     */
    private String mCode;
    /**
     * Last card code entered; sent as card_code only on card requests, and cleared on
     * wrong_card_code or a network error.
     */
    private String mCardCode;
    /**
     * Item whose request is in flight or waiting for a code; resendItemWithCode and
     * cancelActualItem act on it.
     */
    private SegmentQueueItem actualItem;
    /**
     * Static copy of the item most recently passed to sendItem, readable without the instance.
     */
    private static SegmentQueueItem lastItem;

    public static SegmentQueueItem getLastItem() {
        return lastItem;
    }

    /**
     * Holds the lock while it sends the next head, and always uses mCode, never the card code.
     * Example: with queue [A, B], removing A sends B; removing B then sends nothing.
     */
    public void removeItem(SegmentQueueItem item) {
        synchronized (sync) {
            segmentQueue.remove(item);
            segmentIds.remove(item.segmentId);
            if (segmentQueue.size() > 0) {
                sendItem(segmentQueue.getFirst(), mCode, false);
            }
        }
    }

    public void setListener(SegmentControlListener listener) {
        mListener = listener;
    }

    public static void setLastItem(SegmentQueueItem item) {
        lastItem = item;
    }

    /**
     * Clearing the flag stops sendItem from asking for the password again, so the request is
     * actually sent with the new code.
     */
    public void resendItemWithCode(String code, boolean isCard) {
        if (actualItem == null) {
            return;
        }

        actualItem.wantPasDialogImmediatelly = false;
        if (isCard) {
            mCardCode = code;
            sendItem(actualItem, mCardCode, true);
        } else {
            mCode = code;
            sendItem(actualItem, code, false);
        }
    }

    /**
     * Clears the loader first, because removeItem only updates the queue and then starts the next
     * item.
     */
    public void cancelActualItem() {
        if (actualItem != null) {
            SegmentMeta.updateIsLoading(false, actualItem.segmentId, actualItem.deviceId);
            removeItem(actualItem);
        }
    }

    private void sendItem(final SegmentQueueItem item, String code, boolean isCard) {
        actualItem = item;
        setLastItem(actualItem);

        // Nothing is sent here; the item waits until the listener supplies a code through
        // resendItemWithCode.
        if (item.wantPasDialogImmediatelly && mListener != null) {
            mListener.onSegmentControlCodeNeeded(CodeDialogTypeOld.pass, actualItem);
            return;
        }

        String body = actualItem.body;
        if (isCard) {
            // Only one code is appended per request, chosen by isCard; a null code adds nothing.
            body += (mCardCode != null ? "&card_code=" + mCardCode : "");
        } else {
            body += (mCode != null ? "&control_code=" + mCode : "");
        }
        // Example: controlTime 30 appends "&control_time=30"; zero or a negative value leaves it
        // out.
        if (actualItem.controlTime > 0) body += "&control_time=" + actualItem.controlTime;


        // The retry policy uses the shared timeout with zero retries, so a failed request goes
        // straight to the error listener.
        Request.INSTANCE.makeRequest("controlSegment.json", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getBoolean("status")) {
                        Segment.SegmentAction[] actions = SegmentMeta.parseActions(response.getString("segment_actions"));
                        // With no actions the item is dropped at once; otherwise removal waits
                        // until the background state update ends.
                        if (actions == null) {
                            removeItem(item);
                        } else {
                            for (Segment.SegmentAction action : actions) {
                                if (action.action.equals("stop_loader")) {
                                    SegmentMeta.updateIsLoading(false, action.target, item.deviceId);
                                } else if (action.action.equals("start_loader")) {
                                    SegmentMeta.updateIsLoading(true, action.target, item.deviceId);
                                }
                            }
                            updateAsyncSegmentsState(response.getJSONArray("segment_updates"), item);
                        }

                        if (mListener != null) mListener.onSegmentControlFinish(response);
                    } else {
                        String errorStatus = response.getString("error_status");
                        if (errorStatus != null) {
                            if (errorStatus.equals("wrong_code")) {
                                mCode = null;
                            }
                            if (errorStatus.equals("wrong_card_code")) {
                                mCardCode = null;
                            }

                            // Card code errors ask for the keyboard dialog. Code errors ask for
                            // the athos dialog when controlTime > 0, otherwise the pass dialog.
                            // Bypass statuses ask to force. In those cases the item stays queued
                            // as actualItem; any other status clears its loader and drops it.
                            if (mListener != null && (errorStatus.equals("card_code_needed") || errorStatus.equals("wrong_card_code"))) {
                                mListener.onSegmentControlCodeNeeded(CodeDialogTypeOld.keyboard, actualItem);
                            } else if (mListener != null && (errorStatus.equals("wrong_code") || errorStatus.equals("code_needed"))) {
                                mListener.onSegmentControlCodeNeeded((actualItem.controlTime > 0 ? CodeDialogTypeOld.athos : CodeDialogTypeOld.pass), actualItem);
                            } else if (mListener != null && (errorStatus.equals("bypass_dialog_default") || errorStatus.equals("bypass_dialog_timed") || errorStatus.equals("bypass_dialog_blocked"))) {
                                mListener.onSegmentControlForceNeeded(actualItem, errorStatus);
                            } else {
                                SegmentMeta.updateIsLoading(false, item.segmentId, item.deviceId);
                                removeItem(actualItem);
                            }
                        }
                        // Runs for every false status, in addition to any code or force request
                        // above.
                        if (mListener != null) mListener.onSegmentControlFailed();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: ", e);
                    SegmentMeta.updateIsLoading(false, item.segmentId, item.deviceId);
                    removeItem(actualItem);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SegmentMeta.updateIsLoading(false, item.segmentId, item.deviceId);
                removeItem(actualItem);
                // Both codes are cleared so that later requests go out without a possibly stale
                // code.
                mCode = null;
                mCardCode = null;
                if (mListener != null) mListener.onSegmentControlFailedNetwork();
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
    }

    /**
     * Writes segment_updates for the item's device off the main thread. doneItem is removed only
     * afterwards in onPostExecute, so the next queued request starts after the state is stored.
     */
    private void updateAsyncSegmentsState(final JSONArray segmentUpdates, final SegmentQueueItem doneItem) {
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    SegmentMeta.updateState(segmentUpdates, doneItem.deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                removeItem(doneItem);
            }
        };

        // From API 12 on, the thread pool executor is named explicitly so the update is not
        // serialized behind other AsyncTasks.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            async.execute();
        } else {
            async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Callbacks through which the UI is asked for codes or forced actions and told how each
     * request ended.
     */
    public interface SegmentControlListener {

        void onSegmentControlCodeNeeded(CodeDialogTypeOld type, SegmentQueueItem actualItem);

        void onSegmentControlFinish(JSONObject response);

        void onSegmentControlFailed();

        void onSegmentControlFailedNetwork();

        void onSegmentControlForceNeeded(SegmentQueueItem item, String status);
    }

    /**
     * One pending control request. body is the preformatted form data; segmentId and deviceId
     * drive the loader flags and state updates.
     */
    public static class SegmentQueueItem {

        public String body;
        public Segment.SegmentState requestedState;
        public String segmentId;
        public int deviceId;
        public String segmentName;
        public Segment.SegmentType segmentType;
        public long controlTime;
        /**
         * When true, sendItem asks for the password dialog instead of sending.
         */
        public boolean wantPasDialogImmediatelly;

        public SegmentQueueItem(String body, String segmentId, int deviceId, String segmentName,
                                Segment.SegmentState requestedState, Segment.SegmentType segmentType, long controlTime,
                                boolean wantPasDialogImmediatelly) {
            this.body = body;
            this.segmentId = segmentId;
            this.deviceId = deviceId;
            this.segmentName = segmentName;
            this.requestedState = requestedState;
            this.segmentType = segmentType;
            this.controlTime = controlTime;
            this.wantPasDialogImmediatelly = wantPasDialogImmediatelly;
        }
    }

}

/*
 * Periodically refreshes the service list while this thread remains the runner and the shared
 * failure count is not 3. If wipeData is set, run first clears the database and checksums once.
 * Each pass sleeps, sends the list request through ApiUtils, then counts as a success by resetting
 * the shared counter and hasError and dismissing the retry dialog. After the first pass it
 * broadcasts SYNC_WIDGETS_DONE with the client id. The response handler stores the list and its
 * checksum only while DevicesFragment is visible.
 */
package cz.talsazo.myjablotron.network.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ApiUtils;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import io.swagger.client.model.ServiceListResponse;
import io.swagger.client.model.ServiceListType;

public class WidgetsThread extends RootThread {
    public static final String TAG = "WidgetsThread";
    private boolean requestStopThread;
    public static final String WIDGETS_UPDATE_INTERVAL = "WIDGETS_UPDATE_INTERVAL";
    /**
     * Static, so it is read once when the class loads, from the stored interval with a default of
     * 30 × 1000 = 30000 ms, and later changes to the setting do not affect it.
     */
    private static final long DEFAULT_TIME = StoreHelper.INSTANCE.getInt(WIDGETS_UPDATE_INTERVAL, 30 * 1000);
    private boolean wipeData;
    private boolean notify = true;
    private ServiceListType listType;
    private long clientId;

    public WidgetsThread(long clientId, boolean wipeData, ServiceListType serviceListType) {
        super();
        this.clientId = clientId;
        this.wipeData = wipeData;
        this.listType = serviceListType;
    }

    @Override
    public synchronized void stopThread() {
        // Sets the flag before clearing runner, so the loop breaks at its next top check even if
        // the runner comparison has not yet failed.
        requestStopThread = true;
        super.stopThread();
    }

    @Override
    public void run() {
        // The flag is cleared right away, so the wipe happens at most once per thread.
        if (wipeData) {
            wipeData = false;
            Utils.clearDatabase(false);
            Utils.clearChecksums();
            Log.e(null, "Data wiped");
        }
        //poll the service list until stopped or the internet failure limit is reached

        while (Thread.currentThread() == runner && getInternetFailedCount() != 3 ) {
            // The stop flag is reset as the loop exits.
            if (requestStopThread) {
                requestStopThread = false;
                break;
            }
                // Waits the normal interval, or 5000 ms while the previous pass left hasError set.
                if (!hasError) {
                    sleepTime(DEFAULT_TIME);
                } else {
                    sleepTime(5000);
                }

            // stop set by stopThread during the sleep skips the request for this pass.
            if (!stop) {
                sendDataVolleyRequest();
                // Reaching this point is treated as success, whatever the asynchronous handlers
                // later report.
                clearFailedInternetCounter();
                hasError = false;
                notifiSuccesRetry();
            }

            // Broadcasts once per thread, with the action formed from the package name plus
            // SYNC_WIDGETS_DONE, after the first pass.
            if (notify) {
                notify = false;
                Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + SYNC_WIDGETS_DONE).putExtra("CLIENT_ID", clientId));
            }

            if (noInternetError) {
                sleepTime(NO_INTERNET_ERROR_RETRY_DELAY);
            }
        }
    }

    @Override
    protected void setErrorData() {
        // Marks the failure as a widgets update for the no-internet dialog.
        lastErrorData = new Bundle();
        lastErrorData.putSerializable("dataUpdateType", DataUpdateType.widgets);
    }

    private void sendDataVolleyRequest() {
        ApiUtils.serviceListGet(responseHandler, errorHandler);

    }


    private final Response.Listener responseHandler = new Response.Listener<ServiceListResponse>() {

        @Override
        public void onResponse(ServiceListResponse serviceListResponse) {

            // Only HTTP 200 with a visible DevicesFragment and a non-null meta checksum is stored.
            // The checksum is saved before the services are inserted.
            if (serviceListResponse != null && serviceListResponse.getHttpCode() == 200) {
                if (DevicesFragment.isVisible) {
                    if (serviceListResponse.getData().getMeta() != null && serviceListResponse.getData().getMeta().getChecksum() != null) {
                        StoreHelper.INSTANCE.saveString("WIDGETS_CHECKSUM", serviceListResponse.getData().getMeta().getChecksum());
                        // An insert result of -1 is only logged, and the checksum saved above is
                        // kept.
                        if (DeviceMeta.insertServiceList(serviceListResponse.getData(), false) == -1) {
                            Log.e(TAG, "onResponse, error when inserting services");
                        }
                    }
                }

            } else if (serviceListResponse == null || serviceListResponse.getHttpCode() == 304) {
                // A null response or HTTP 304 means nothing changed, and any other code is
                // ignored.
                Log.d(TAG, "serviceListGet, onResponse, status 304, no changes");
            }
        }
    };


    //VOLLEY REQUEST ERROR HANDLER
    private final Response.ErrorListener errorHandler = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are only logged, so they neither set hasError nor increase the failure
            // counter.
            Log.e(TAG, "onErrorResponse: ", error);
        }
    };

    //Final cloud entity mapping classes
    public static class WidgetUpdate {
        public String hash;
        public String widgetType;
        public int widgetId;
    }

}

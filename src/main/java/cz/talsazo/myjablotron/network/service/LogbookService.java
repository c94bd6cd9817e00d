/*
 * Runs a background polling loop for logbook data for as long as the service is alive. The first
 * start command creates one LogbookThread. That thread requests the driver list once, handling the
 * reply in listener callbacks. It then calls downloadServices and sleeps for the refresh interval,
 * over and over, until onDestroy raises mInterruptThread. downloadServices makes a blocking
 * request through fetchData, stores the returned Checksum, and writes the Services array into
 * LogbookMeta when the server reports it as updated. includeHidden is reread from StoreHelper on
 * every start command and is read by the thread, so the next poll uses the latest value.
 */
package cz.talsazo.myjablotron.network.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogbookService extends Service {

    private static final String LOGBOOK_SERVICE = "LOGBOOK_SERVICE";
    private final String TAG = LogbookService.class.getSimpleName();
    private LogbookThread mThread;
    /**
     * Written on the main thread in onDestroy and read by the polling thread on each loop pass, so
     * volatile makes the write visible across threads. Once it is true, the loop ends after the
     * current download and sleep.
     */
    private volatile boolean mInterruptThread = false;
    private boolean includeHidden;

    public static void stop(Context context) {
        context.stopService(new Intent(context, LogbookService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInterruptThread = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands only refresh includeHidden, and the mThread null check keeps a
        // single polling thread per service instance. START_STICKY asks the system to recreate the
        // service after it is killed.
        includeHidden = StoreHelper.INSTANCE.getBoolean("includeHidden");
        if (mThread == null) {
            mThread = new LogbookThread();
            mThread.start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class LogbookThread extends Thread {

        protected boolean hasError = false;
        protected Network network;
        /**
         * Milliseconds between polls, read once when the thread object is built. A stored 0 means
         * unset and is replaced in run.
         */
        private long refresh_time = StoreHelper.INSTANCE.getInt("logbook_refresh_interval");

        public LogbookThread() {
            network = new BasicNetwork(new HurlStack());
        }

        @Override
        public void run() {
            super.run();
            Log.i(LOGBOOK_SERVICE, "Thread started");

            // Example: with no stored interval the thread polls every 30000 ms (30 s). Local debug
            // builds override any value with 5000 ms.
            if (refresh_time == 0) {
                refresh_time = 30000;
            }

            if (Application.isLocalDebug()) {
                refresh_time = 5000;
            }

            // The drivers (people) are fetched once, for the vehicle settings and trip forms.
            downloadLogbookDrivers();

            // A failed download is logged and flagged but does not stop the loop, so the thread
            // still sleeps and tries again on the next pass.
            while (!mInterruptThread) {
                try {
                    downloadServices();
                } catch (JSONException e) {
                    Log.e(TAG, "run: ", e);
                    hasError = true;
                } catch (VolleyError e) {
                    e.printStackTrace();
                    hasError = true;
                }
                sleepTime(refresh_time);
            }

        }

        /**
         * Sends the stored people checksum, URL-encoded, to the driver endpoint. The reply is
         * handled in the listener callbacks rather than returned, so run goes on to the service
         * loop without a result from here.
         */
        private void downloadLogbookDrivers() {
            String data;
            String checksum = StoreHelper.INSTANCE.getString("LOGBOOK_PEOPLE_CHECKSUM");
            data = "&checksum=" + Utils.encode(checksum);
            Request.INSTANCE.makeRequest("getLogbookUser.json", data, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e(null, response.toString());
                    try {
                        if (response.has("Checksum")) {
                            String checksum = response.getString("Checksum");
                            StoreHelper.INSTANCE.saveString("LOGBOOK_PEOPLE_CHECKSUM", checksum);
                        }

                        if (response.has("data_status") && response.has("People")) {
                            String data_status = response.getString("data_status");
                            JSONArray people = response.getJSONArray("People");
                            // An updated status replaces the whole People table: every row is
                            // deleted first, and an empty array leaves the table empty. Any other
                            // status keeps the stored rows.
                            if (data_status.equals("updated")) {
                                Log.e(LOGBOOK_SERVICE, "Updating people");
                                PeopleMeta.deleteAll();
                                if (people.length() > 0) {
                                    PeopleMeta.insert(people);
                                }
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(null, error.toString());
                }
            });
        }

        public void downloadServices() throws JSONException, VolleyError {

            if (Application.isLocalDebug()) {
                LogbookMeta.updateTestLatitude();
            }

            String data;

            // Until a reply carrying data_status and Services has set dataDownloaded, the request
            // omits the checksum. After that, every poll sends the stored checksum.
            if (LogbookMeta.dataDownloaded) {
                String checksum = StoreHelper.INSTANCE.getString("LOGBOOK_SERVICES_CHECKSUM");
                data = "&checksum=" + checksum + "&include_hidden=" + includeHidden;
            } else {
                data = "include_hidden=" + includeHidden;
            }

            JSONObject response = fetchData(data);

            // A null result becomes a JSONException, so run records it the same way as a malformed
            // reply.
            if (response == null) {
                throw new JSONException("response is null");
            }

            Log.i(LOGBOOK_SERVICE, response.toString());

            // The checksum is saved before the status check, so it is kept even when the reply
            // carries no Services array.
            if (response.has("Checksum")) {
                String checksum = response.getString("Checksum");
                StoreHelper.INSTANCE.saveString("LOGBOOK_SERVICES_CHECKSUM", checksum);
            }

            if (response.has("data_status") && response.has("Services")) {
                LogbookMeta.dataDownloaded = true;
                String data_status = response.getString("data_status");
                JSONArray services = response.getJSONArray("Services");

                if (data_status.equals("updated")) {
                    Log.i(LOGBOOK_SERVICE, "Updating logbook");
                    LogbookMeta.insert(services);
                }
            }
        }

        /**
         * Runs the request synchronously on the polling thread through the thread's own
         * BasicNetwork rather than a request queue. The retry policy uses the shared timeout with
         * zero retries and a backoff multiplier of 1.0, so a timeout is thrown at once as a
         * VolleyError.
         */
        protected JSONObject fetchData(String data) throws JSONException, VolleyError {
            TalsazoRequest request = new TalsazoRequest(cz.dalmenia.core.comm.api.Request.INSTANCE.getHeaders(),
                    cz.dalmenia.core.comm.api.Request.getUrl() + "getLogbookService.json", data, null, null);
            request.setRetryPolicy(new DefaultRetryPolicy(cz.dalmenia.core.comm.api.Request.INSTANCE.getTimeoutInt(), 0, 1.0f));
            Response response = request.parseNetworkResponse(network.performRequest(request));
            request.handleErrorState((JSONObject) response.result, false);
            return (JSONObject) response.result;
        }

        /**
         * An interrupt only ends the wait early, after which the loop rechecks mInterruptThread.
         */
        protected void sleepTime(long time) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
            }
        }
    }
}

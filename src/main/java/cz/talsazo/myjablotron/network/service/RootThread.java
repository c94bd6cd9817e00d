/*
 * Base class for background polling threads that share one start/stop protocol and one failure
 * counter across every subclass. startThread records the thread as runner and starts it, and
 * stopThread clears runner and interrupts it, so subclass loops that compare the current thread
 * with runner end. fetchData and fetchHeatingUnitData post params on the calling thread through a
 * Volley BasicNetwork and return the parsed JSON after the request's error-state handling.
 * Subclasses report each failed request to increaseInternetFailedCount, and the third failure
 * shows a non-cancelable no-internet dialog and stops SynchronisationService. A successful pass
 * calls clearFailedInternetCounter and notifiSuccesRetry.
 */
package cz.talsazo.myjablotron.network.service;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.dialogs.NoInternetDialog;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RootThread extends Thread {

    //constants
    public static final String TAG = "RootThread";

    /**
     * Suffixes that are appended to the application package name to form broadcast actions, as
     * WidgetsThread does with SYNC_WIDGETS_DONE.
     */
    public static final String SYNC_WIDGETS_DONE = ".sync_widgets_done";
    public static final String SYNC_CONTROLS_DONE = ".sync_controls_done";
    public static final String SYNC_CONTROLS_ERROR = ".sync_controls_error";
    public static final String SERVICE_DISCONNECTED = ".service_disconnected";
    public static final String GD_SERVICE_DISCONNECTED = "gd_service_disconnected";
    public static final String LITE_EXPIRED = ".lite_expired";
    public static final String DIALOG = "dialog";
    public static final String OTHER_UPDATE_INTERVAL = "OTHER_UPDATE_INTERVAL";
    public static final String WAITING_FOR_CONNECTION = "waiting_for_connection";
    public static final String LOGBOOK_REFRESH_INTERVAL = "logbook_refresh_interval";

    /**
     * Pause in milliseconds (3 × 1000 = 3000) that a subclass loop adds after a pass that left
     * noInternetError set.
     */
    static long NO_INTERNET_ERROR_RETRY_DELAY = 3 * 1000;

    /**
     * Static, so failures from every RootThread subclass add to one shared count. Increments take
     * the class lock, which is the same lock that the static synchronized
     * clearFailedInternetCounter holds.
     */
    private static int internetRequestFailedCount = 0;

    boolean hasError = false;
    boolean noInternetError = false;
    boolean noRetry = false;

    public void setNoRetry(boolean noRetry) {
        this.noRetry = noRetry;
    }

    public void setRetry(boolean retry) {
        this.noRetry = !retry;
    }

    //volley
    protected Network network = new BasicNetwork(new HurlStack());

    protected OnJobDoneListener mListener;

    Bundle lastErrorData;

    public interface OnJobDoneListener {
        void onJobDone(boolean success);
    }

    public enum DataUpdateType {
        photo,
        controls,
        widgets,
        liteConfig,
        stream
    }

    /**
     * Identity of the thread allowed to keep looping. It is volatile so that a loop reading it
     * without the lock sees the null written by stopThread.
     */
    volatile Thread runner;

    protected boolean stop;

    //RootThread cntor
    public RootThread() {
        stop = false;
    }

    /**
     * Resets stop and calls start only while no runner is recorded, so repeated calls on a running
     * thread do not start it twice.
     */
    public synchronized void startThread() {
        stop = false;
        if (runner == null) {
            runner = this;
            start();
        }
    }

    /**
     * Clears runner before interrupting, so a loop that checks currentThread against runner exits,
     * and the interrupt wakes it from sleepTime.
     */
    public synchronized void stopThread() {
        Log.d(TAG, "stopThread");
        stop = true;
        if (runner != null) {
            Thread moribund = runner;
            runner = null;
            moribund.interrupt();
        }
    }

    /**
     * Interruption is logged and swallowed, so the caller resumes immediately and its stop and
     * runner checks, not the interrupt flag, decide whether to exit.
     */
    void sleepTime(long miliseconds) {
        try {
            Thread.sleep(miliseconds);
        } catch (InterruptedException e) {
            Log.i(TAG, "sleepTime: " + miliseconds);
        }
    }

    //JSON data request send
    JSONObject fetchData(String params) throws JSONException, VolleyError {

        String url = Request.getUrl() + "dataUpdate.json";
        TalsazoRequest request = new TalsazoRequest(Request.INSTANCE.getHeaders(), url, params, null, null);
        // Zero retries with a backoff multiplier of 1.0 gives one attempt, bounded by the shared
        // timeout from Request.INSTANCE.
        request.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1.0f));
        // performRequest runs synchronously on the calling thread rather than through a request
        // queue, so this must run on the worker thread.
        Response<JSONObject> response = request.parseNetworkResponse(network.performRequest(request));
        request.handleErrorState(response.result, false);
        return response.result;
    }

    /**
     * Same single-attempt synchronous flow as fetchData, sent to the getDevice.json endpoint
     * instead.
     */
    JSONObject fetchHeatingUnitData(String params) throws JSONException, VolleyError {
        String url = Request.getUrl() + "getDevice.json";
        TalsazoRequest request = new TalsazoRequest(Request.INSTANCE.getHeaders(), url, params, null, null);
        request.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1.0f));
        Response<JSONObject> response = request.parseNetworkResponse(network.performRequest(request));
        request.handleErrorState(response.result, false);
        return response.result;
    }

    int getInternetFailedCount() {
        return internetRequestFailedCount;
    }

    /**
     * The increment is copied to a local under the class lock, so each call checks its own value.
     * With counts 1 and 2 the call only logs, and only the call that reaches exactly 3 shows the
     * dialog and stops the service.
     */
    void increaseInternetFailedCount(String className) {
        int failedCount;
        synchronized (RootThread.class) {
            failedCount = ++internetRequestFailedCount;
        }
        Log.d(TAG, "increaseInternetFailedCount, source: " + className + ", failed count: " + failedCount);
        if (failedCount == 3) {
            // setErrorData must run first because the dialog below is built from lastErrorData.
            setErrorData();
            setNoRetry(true);

            // The current activity must be an AppCompatActivity, because its support fragment
            // manager hosts the dialog.
            AppCompatActivity currentActivity = (AppCompatActivity) Application.getCurrentActivity();

            // The dialog is kept in a static JAActivity field so that notifiSuccesRetry can
            // dismiss it later.
            JAActivity.noInternetDialog = NoInternetDialog.newInstance(lastErrorData);
            JAActivity.noInternetDialog.setCancelable(false);

            if (currentActivity instanceof DeviceInterface.WaitFragmentInterface) {
                ((DeviceInterface.WaitFragmentInterface) currentActivity).dismissFullScreenWaitFragment();
            }
            JAActivity.noInternetDialog.show(currentActivity.getSupportFragmentManager(), "NoInternetDialog");
            // Stopping the service runs its onDestroy, which calls stopThread on every worker
            // thread it still references.
            stopService(Application.getContext());
        }
    }

    /**
     * Implementations must fill lastErrorData, which becomes the dialog's arguments.
     */
    protected abstract void setErrorData();

    /**
     * Called after a successful pass. While noRetry is false it dismisses any shown no-internet
     * dialog, then sets noRetry so that later calls do nothing.
     */
    void notifiSuccesRetry() {
        if (!noRetry) {
            if (JAActivity.noInternetDialog != null) {
                JAActivity.noInternetDialog.dismiss();
            }
            setNoRetry(true);
        }
    }

    public static synchronized void clearFailedInternetCounter() {
        internetRequestFailedCount = 0;
    }

    private void stopService(Context context) {
        boolean stopResult = SynchronisationService.stop(context);
        Log.d(TAG, "stopService with result: " + stopResult);
    }

    public void setOnJobDoneListener(OnJobDoneListener mListener) {
        this.mListener = mListener;
    }


    //Final cloud entity mapping classes
    public static class ControlUpdate {
        public String hashThermostat;
        public String hashEvents;
        public String hashCounter;
        public String hashElectrometer;
        public String hashSections;
        public String hashPartialSections;
        public String hashInput;
        public String hashThermometer;
        public String hashPgm;
        public String hashImmobiliser;
        public String hashJA100Thermostat;
        public String hashOutput;
        public String hashSegments;
        public String hashButtons;
        public String hashKeyboards;
        public String hashAux;
        public String hashPeriphery;
        public String hashPictures;
        public String hashPir;


        public String serviceType;
        public int serviceId;

    }
}

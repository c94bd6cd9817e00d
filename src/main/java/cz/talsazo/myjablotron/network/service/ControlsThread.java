/*
 * Keeps a device's control data in sync with the server by polling on a background thread. Each
 * pass reads the stored per-segment checksums, builds a request listing the segment types that fit
 * the device type, posts it, stores only the parts the response marks as updated, and writes the
 * new checksums back. Checksums are held in actualDevice for the length of one pass. Segment keys
 * collected in acknowledgeds on one pass are sent back on the next. Outcomes reach the rest of the
 * app through package-prefixed broadcasts, main-thread toasts and an error dialog activity.
 */
package cz.talsazo.myjablotron.network.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.ErrorDialogActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.KeyboardMeta;
import cz.talsazo.myjablotron.provider.PeripheryMeta;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a RootThread, so the loop guard, the failure counter, sleeping, fetchData and stopThread
 * all come from that base class.
 */
public class ControlsThread extends RootThread {

    public static final String CONTROL_UPDATE_INTERVAL = "CONTROL_UPDATE_INTERVAL";
    public static final String TAG = "ControlsThread";
    /**
     * Read once when the class is initialised: because it is static final, later changes to the
     * stored interval do not affect threads started afterwards.
     */
    private static final long DEFAULT_TIME = StoreHelper.INSTANCE.getInt(CONTROL_UPDATE_INTERVAL).intValue();
    private int mServiceId;
    private String mServiceType;
    private boolean mConnect;
    private boolean mIsAllowedDownloadPeriphery;
    /**
     * Starts each pass with the checksums loaded from DeviceMeta, takes new ones from the response
     * during parsing, and is written back once parsing finishes without an exception.
     */
    private ControlUpdate actualDevice;
    /**
     * Makes the done or error broadcast fire at most once per thread: the first pass clears it,
     * and a failed status in the response clears it before the broadcast can be sent.
     */
    private boolean notify = true;
    /**
     * When true, the request leaves out the thermostat and electrometer types for JA10 and JA100
     * devices, and the loop stops after the first pass with no error.
     */
    private boolean fromWidgetsConfiguration;
    /**
     * Filled from the segments that each updated response reports. It is sent back as
     * "acknowledged" on the next request and shown to the user as toasts. It is created in run, so
     * downloadControls must not be called before run.
     */
    private ArrayList<SegmentAcknowledged> acknowledgeds;

    /**
     * connect is sent with requests until the first response whose status is true.
     * isAllowedDownloadPeriphery adds the periphery request object to each request.
     */
    public ControlsThread(int serviceId, String serviceType, boolean connect, boolean isAllowedDownloadPeriphery, boolean fromWidgetsConfiguration) {
        mServiceId = serviceId;
        mServiceType = serviceType;
        mConnect = connect;
        mIsAllowedDownloadPeriphery = isAllowedDownloadPeriphery;
        this.fromWidgetsConfiguration = fromWidgetsConfiguration;
    }

    /**
     * Loops while this thread is still the base class's runner. Each pass downloads the data, sets
     * the error flags, sleeps, and then decides whether to go on.
     */
    @Override
    public void run() {
        Log.d(TAG, "run");
        Log.d(TAG, "run withPeripheries: " + mIsAllowedDownloadPeriphery);
        // Starts each run with an empty list, so no acknowledgements are carried over from an
        // earlier run.
        acknowledgeds = new ArrayList<>();


        while (currentThread() == runner) {
            Log.d(TAG, "running");

            // Gives up once three connection failures in a row have been counted, unless the base
            // class's noRetry flag is set.
            if (getInternetFailedCount() == 3 && !noRetry) {
                break;
            }

            try {
                downloadControls(mServiceId, mServiceType);
                // The failure counter is only cleared on a successful pass, so the three failures
                // that stop the loop must come one after another.
                clearFailedInternetCounter();
                hasError = false;
                notifiSuccesRetry();
            } catch (JSONException e) {
                Log.e(TAG, "run: ", e);
                hasError = true;
            } catch (NoConnectionError e) {
                noInternetError = true;
                increaseInternetFailedCount(TAG);
            } catch (VolleyError e) {
                e.printStackTrace();
                hasError = true;
            }
            // Only the first pass reports, so listeners get one result per thread, not one per
            // poll.
            if (notify) {
                if (hasError) {
                    Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + ".sync_controls_error").putExtra("serviceId", mServiceId));
                } else {
                    Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + ".sync_controls_done").putExtra("serviceId", mServiceId));
                }
                notify = false;
            }

            // The sleep comes before the exit check, so a widget-configuration run still waits one
            // interval before it breaks.
            if (noInternetError) {
                sleepTime(NO_INTERNET_ERROR_RETRY_DELAY);
            } else {
                sleepTime(DEFAULT_TIME);
            }
            // Only widget-configuration runs stop after a clean pass. Normal runs keep polling
            // until the runner changes or the retry limit is hit.
            if (!hasError && !noInternetError) {
                if (fromWidgetsConfiguration) {
                    break;
                }
            }
        }
    }

    /**
     * Returns without a request when no stored hashes exist for the service. Otherwise it sends
     * one POST body and parses the reply, and a null reply is raised as a VolleyError, which run
     * counts as an error.
     */
    private void downloadControls(int serviceId, String serviceType) throws JSONException, VolleyError {
        Log.d(TAG, "downloadControls");
        actualDevice = DeviceMeta.getDeviceHashes(serviceId, serviceType);
        if (actualDevice == null) {
            return;
        }
        actualDevice.serviceType = serviceType;
        // Each filter entry pairs a data_type with the checksum stored for it. Parsing only stores
        // segment types whose entry comes back with data_status "updated".
        JSONArray dataArray = new JSONArray();
        JSONObject data = new JSONObject();
        // The JA10 and JA100 family asks for 6 types: section, pgm, keyboard, thermometer,
        // ja100thermostat and electrometer. During widget configuration it asks for only the first
        // 4.
        if (serviceType.equals(Device.DeviceType.JA10.toString()) || serviceType.equals(Device.DeviceType.JA100.toString()) || serviceType.equals(Device.DeviceType.JA100F.toString())) {
            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.section.getStringValue());
            data.put("checksum", actualDevice.hashSections);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.pgm.getStringValue());
            data.put("checksum", actualDevice.hashPgm);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.keyboard.getStringValue());
            data.put("checksum", actualDevice.hashKeyboards);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.thermometer.getStringValue());
            data.put("checksum", actualDevice.hashThermometer);
            dataArray.put(data);

            if (!fromWidgetsConfiguration) {
                data = new JSONObject();
                data.put("data_type", Segment.SegmentType.ja100thermostat.getStringValue());
                data.put("checksum", actualDevice.hashJA100Thermostat);
                dataArray.put(data);

                data = new JSONObject();
                data.put("data_type", Segment.SegmentType.electrometer.getStringValue());
                data.put("checksum", actualDevice.hashElectrometer);
                dataArray.put(data);
            }
        } else if (serviceType.equals(Device.DeviceType.ATHOS.toString()) || serviceType.equals(Device.DeviceType.ATHOS2.toString())) {
            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.section.getStringValue());
            data.put("checksum", actualDevice.hashSections);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.aux.getStringValue());
            data.put("checksum", actualDevice.hashAux);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.immobiliser.getStringValue());
            data.put("checksum", actualDevice.hashImmobiliser);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.partialSection.getStringValue());
            data.put("checksum", actualDevice.hashPartialSections);
            dataArray.put(data);
        } else if (serviceType.equals(Device.DeviceType.OASIS.toString())) {
            data.put("data_type", Segment.SegmentType.section.getStringValue());
            data.put("checksum", actualDevice.hashSections);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.pgm.getStringValue());
            data.put("checksum", actualDevice.hashPgm);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.keyboard.getStringValue());
            data.put("checksum", actualDevice.hashKeyboards);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.button.getStringValue());
            data.put("checksum", actualDevice.hashButtons);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.pir.getStringValue());
            data.put("checksum", actualDevice.hashPir);
            dataArray.put(data);
        } else if (serviceType.equals(Device.DeviceType.GD04K.toString()) || serviceType.equals(Device.DeviceType.GD02.toString())) {
            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.input.getStringValue());
            data.put("checksum", actualDevice.hashInput);
            dataArray.put(data);


            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.output.getStringValue());
            data.put("checksum", actualDevice.hashOutput);
            dataArray.put(data);
        } else {
            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.section.getStringValue());
            data.put("checksum", actualDevice.hashSections);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.pgm.getStringValue());
            data.put("checksum", actualDevice.hashPgm);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.keyboard.getStringValue());
            data.put("checksum", actualDevice.hashKeyboards);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.thermometer.getStringValue());
            data.put("checksum", actualDevice.hashThermometer);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.electrometer.getStringValue());
            data.put("checksum", actualDevice.hashElectrometer);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.aux.getStringValue());
            data.put("checksum", actualDevice.hashAux);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.button.getStringValue());
            data.put("checksum", actualDevice.hashButtons);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.pir.getStringValue());
            data.put("checksum", actualDevice.hashPir);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.input.getStringValue());
            data.put("checksum", actualDevice.hashInput);
            dataArray.put(data);


            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.output.getStringValue());
            data.put("checksum", actualDevice.hashOutput);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.counter.getStringValue());
            data.put("checksum", actualDevice.hashCounter);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.thermostat.getStringValue());
            data.put("checksum", actualDevice.hashThermostat);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.ja100thermostat.getStringValue());
            data.put("checksum", actualDevice.hashJA100Thermostat);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.immobiliser.getStringValue());
            data.put("checksum", actualDevice.hashImmobiliser);
            dataArray.put(data);

            data = new JSONObject();
            data.put("data_type", Segment.SegmentType.partialSection.getStringValue());
            data.put("checksum", actualDevice.hashPartialSections);
            dataArray.put(data);
        }


        JSONObject controls = new JSONObject();
        controls.put("filter_data", dataArray);

        // service_id is sent as a string here but as a number in the periphery object. Both forms
        // appear in the same request.
        controls.put("service_type", actualDevice.serviceType);
        controls.put("service_id", String.valueOf(actualDevice.serviceId));
        controls.put("data_group", "serviceData");
        controls.put("connect", mConnect);

        // The overall segments checksum sits next to the per-type ones, and parsing replaces it
        // whenever the service data comes back updated.
        controls.put("checksum", actualDevice.hashSegments);


        // Sends back the keys of segments reported on the previous pass. The key is left out
        // entirely when there are none, rather than sent as an empty array.
        if (acknowledgeds.size() != 0) {
            JSONArray result = new JSONArray();
            for (SegmentAcknowledged ac : acknowledgeds) {
                result.put(ac.segmentKey);
            }
            controls.put("acknowledged", result);
        }

        JSONArray resultJsonArray = new JSONArray();
        resultJsonArray.put(controls);
        //peripheries

        if (mIsAllowedDownloadPeriphery) {
            // A second array element asks for periphery data under its own checksum. Parsing reads
            // it from "periphery_data", apart from the service data.
            JSONObject objPeripheries = new JSONObject();
            objPeripheries.put("checksum", actualDevice.hashPeriphery);
            objPeripheries.put("service_id", mServiceId);
            objPeripheries.put("data_group", "peripheryData");
            objPeripheries.put("service_type", actualDevice.serviceType);

            resultJsonArray.put(objPeripheries);
        }


        // The body is form-style: for example
        // data=[{"filter_data":[...],"data_group":"serviceData",...},{"data_group":"peripheryData",...}]
        // when peripheries are allowed, or a single-element array when they are not.
        String request = "data=" + resultJsonArray.toString();

        Log.d(TAG, "request: " + request);
        JSONObject response = fetchData(request);
        if (response == null) {
            throw new VolleyError();
        }
        Log.d(TAG, "response: " + response.toString());

        // Hashes are saved only after parsing returns, so a JSONException partway through leaves
        // the stored checksums unchanged, and the next pass asks again with the old ones.
        parseControlResponse(response);
        DeviceMeta.updateDeviceHashes(actualDevice);

        // Toasts must be shown from a Looper thread, so they are posted to the main looper. There
        // is one long toast per segment in acknowledgeds, with the segment's name formatted into
        // the timeout message.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                for (SegmentAcknowledged ac : acknowledgeds) {
                    Toast.makeText(Application.getApplication(), String.format(Application.getStringData(R.string.devices_detail_device_control_timeout), ac.segmentName , "Example Vendor Ltd."), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Applies one response. A false status is handled and returned early. Otherwise it handles any
     * response_status, then stores periphery data, then the service information and the segments
     * that are marked updated. Checksums are copied into actualDevice as it goes.
     */
    private void parseControlResponse(JSONObject response) throws JSONException {
        Log.d("Sync Controls", "parseControlResponse: " + response.toString());

        // Two error statuses broadcast a package-prefixed action and stop the thread. Any other
        // false status just ends this parse without any broadcast.
        if (!response.getBoolean("status")) {
            String status = response.getString("error_status");
            if (status.equals("lite_service_disconnected")) {
                Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + ".lite_expired").putExtra("serviceId", mServiceId));
                stopThread();
            } else if (status.equals("service_unavailable")) {
                Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + ".service_disconnected").putExtra("serviceId", mServiceId));
                stopThread();
            }
            // Suppresses run's done or error broadcast for this pass, so a false status does not
            // also report success.
            notify = false;
            return;
        }

        //ERRORS
        if (!response.isNull("response_status")) {
            // These statuses do not end parsing: apart from stopping on gd_service_disconnected,
            // the data below is still applied.
            final String responseStatus = response.getString("response_status");
            if (responseStatus.equals("gd_service_disconnected")) {
                Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + "gd_service_disconnected").putExtra("serviceId", mServiceId));
                stopThread();
            } else if (responseStatus.equals("waiting_for_connection")) {
                Application.getApplication().sendBroadcast(new Intent(Application.getApplication().getPackageName() + "waiting_for_connection").putExtra("serviceId", mServiceId));
            } else if (responseStatus.equals("dialog")) {
                // response_type picks the UI on the main thread: "dialog" opens
                // ErrorDialogActivity as a new task, and any other value shows the message as a
                // short toast.
                final String responseType = response.getString("response_type");
                final String responseMessage = response.getString("response_message");
                Log.d(TAG, "RootThread.DIALOG - response: " + response.toString());

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        if (responseType.equals("dialog")) {
                            Application.getApplication().startActivity(new Intent(Application.getApplication(), ErrorDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("message", responseMessage));
                        } else {
                            Toast.makeText(Application.getApplication(), responseMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        // Cleared after the first response whose status is true, so only the requests before that
        // one carry connect=true.
        mConnect = false;

        JSONObject data = response.getJSONObject("data");

        // Periphery rows are stored only when marked updated and present. The checksum is taken
        // whenever it is present, whatever the status.
        if (!data.isNull("periphery_data")) {

            JSONObject peripheryData = data.getJSONObject("periphery_data");

            if (peripheryData.optString("data_status").equals("updated")) {
                if (!peripheryData.isNull("data")) {
                    JSONObject deviceData = peripheryData.getJSONObject("data");
                    if (!deviceData.isNull("peripheries")) {
                        PeripheryMeta.insert(deviceData.getJSONArray("peripheries"));
                    }
                }
            }
            if (!peripheryData.isNull("checksum")) {
                actualDevice.hashPeriphery = peripheryData.getString("checksum");
            }
        }

        // Only the first element of service_data is read. It matches the single serviceData object
        // the request sent.
        JSONArray serviceDataArray = data.getJSONArray("service_data");

        JSONObject serviceData = serviceDataArray.getJSONObject(0);
        // Cleared here, after a status of true, so insertSegments rebuilds the list only from
        // segments reported in this response.
        acknowledgeds.clear();
        // When the service data is not updated, nothing below runs and hashSegments keeps its old
        // value.
        if (serviceData.getString("data_status").equals("updated")) {
            if (!serviceData.isNull("service_information")) {
                DeviceMeta.updateDeviceInformations(serviceData.getJSONObject("service_information"), actualDevice.serviceId);
            }

            if (!serviceData.isNull("device_settings_status")) {
                DeviceMeta.updateDeviceSettingsStatus(serviceData.getString("device_settings_status"), actualDevice.serviceId);
            }
            // Called for every updated response, unlike the information and settings updates
            // above, which need their keys to be present.
            DeviceMeta.updateDeviceEventState(serviceData, actualDevice.serviceId);
            if (!serviceData.isNull("service_periphery_list")) {
                JSONObject servicePeripheryList = serviceData.getJSONObject("service_periphery_list");
                if (!servicePeripheryList.isNull("periphery")) {
                    JSONArray array = servicePeripheryList.getJSONArray("periphery");
                    if (array.length() > 0) {
                        PeripheryMeta.insert(array);
                    }
                }
            }

            // Stored before the segments are processed, so a JSONException inside the loop still
            // leaves the new overall checksum in actualDevice, but it is not saved, because
            // updateDeviceHashes is skipped.
            actualDevice.hashSegments = serviceData.getString("checksum");

            JSONArray segmentsArray = serviceData.getJSONArray("data");
            int count = segmentsArray.length();
            // Each segment type is applied independently. Unchanged types keep both their rows and
            // their checksum.
            for (int i = 0; i < count; i++) {
                JSONObject segmentJsonObject = segmentsArray.getJSONObject(i);
                if (segmentJsonObject.getString("data_status").equals("updated")) {

                    Segment.SegmentType type = Segment.SegmentType.getType(segmentJsonObject.getString("data_type"));

                    // Runs before the switch, so keyboards also have their names stored by
                    // insertKeyboards after their segment rows.
                    insertSegments(segmentJsonObject);

                    switch (type) {
                        case section:
                            actualDevice.hashSections = segmentJsonObject.getString("checksum");
                            break;
                        case pgm:
                            actualDevice.hashPgm = segmentJsonObject.getString("checksum");

                            break;
                        case pir:
                            actualDevice.hashPir = segmentJsonObject.getString("checksum");
                            break;
                        case electrometer:
                            actualDevice.hashElectrometer = segmentJsonObject.getString("checksum");
                            break;
                        case thermometer:
                            actualDevice.hashThermometer = segmentJsonObject.getString("checksum");
                            break;
                        case thermostat:
                            actualDevice.hashThermostat = segmentJsonObject.getString("checksum");
                            break;

                        case ja100thermostat:
                            actualDevice.hashJA100Thermostat = segmentJsonObject.getString("checksum");
                            break;

                        case aux:
                            actualDevice.hashAux = segmentJsonObject.getString("checksum");
                            break;
                        case button:
                            actualDevice.hashButtons = segmentJsonObject.getString("checksum");
                            break;
                        // Keyboards are the only type with a second table: the names come from
                        // data.keyboard_names.
                        case keyboard:
                            actualDevice.hashKeyboards = segmentJsonObject.getString("checksum");
                            insertKeyboards(segmentJsonObject);
                            break;
                        case input:
                            actualDevice.hashInput = segmentJsonObject.getString("checksum");
                            break;
                        case output:
                            actualDevice.hashOutput = segmentJsonObject.getString("checksum");
                            break;
                        case counter:
                            actualDevice.hashCounter = segmentJsonObject.getString("checksum");
                            break;
                        case partialSection:
                            actualDevice.hashPartialSections = segmentJsonObject.getString("checksum");
                            break;
                        case immobiliser:
                            actualDevice.hashImmobiliser = segmentJsonObject.getString("checksum");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Stores the keyboard names for the current service. It requires a "data" object holding a
     * "keyboard_names" array, or it throws JSONException.
     */
    private void insertKeyboards(JSONObject segmentJsonObject) throws JSONException {
        KeyboardMeta.insert(segmentJsonObject.getJSONObject("data").getJSONArray("keyboard_names"), actualDevice.serviceId);
    }

    /**
     * Replaces the stored segments of one type for the service through SegmentMeta, and appends
     * the acknowledgements it returns to acknowledgeds.
     */
    private void insertSegments(JSONObject segmentJsonObject) throws JSONException {
        ArrayList<SegmentAcknowledged> ackks = SegmentMeta.insertAndDeleteOld(segmentJsonObject.getJSONObject("data").getJSONArray("segments"), actualDevice.serviceId, actualDevice.serviceType, segmentJsonObject.getString("data_type"));
        acknowledgeds.addAll(ackks);
    }

    /**
     * Records what identifies this sync in lastErrorData: service id and type, the current connect
     * flag and the controls update type. connect reflects its value when this is called, which may
     * already be false.
     */
    @Override
    protected void setErrorData() {
        lastErrorData = new Bundle();
        lastErrorData.putInt("serviceId", mServiceId);
        lastErrorData.putString("serviceType", mServiceType);
        lastErrorData.putBoolean("connect", mConnect);
        lastErrorData.putSerializable("dataUpdateType", DataUpdateType.controls);
    }

    /**
     * Pairs the name used in the timeout toast with the key echoed back in the next request's
     * "acknowledged" array.
     */
    public static class SegmentAcknowledged {
        public String segmentName;
        public String segmentKey;

        public SegmentAcknowledged(String segmentName, String segmentKey) {
            this.segmentName = segmentName;
            this.segmentKey = segmentKey;
        }
    }

}

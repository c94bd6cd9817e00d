/*
 * Base class for the model classes that holds the asynchronous calls several screens share: graph
 * data sources, device loading, and circuit mode and sort key updates. It also holds the common
 * error display. Every method builds its own API object, returns immediately and reports later
 * through a ResponseListener, which receives the result as a plain Object and may be null. In
 * methods given an AuraView, failures go first to handleApiException, which posts the error
 * display onto the UI thread, and then to onError. Subclasses add further endpoints and reuse
 * handleApiException and ResponseListener.
 */
package cz.talsazo.myjablotron.mvp.model;

import android.util.Log;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.mvp.view.aura.AuraView;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiClient;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.api.GeneralApi;
import io.swagger.clientAura.api.GraphsApi;
import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.CircuitSetParams;
import io.swagger.clientAura.model.DataSource;
import io.swagger.clientAura.model.Device;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class  AuraCommunication {

    /**
     * Retrieve data sources for graphs
     * @param deviceId device ID
     */
    public void getGraphDatasources(long deviceId, final ResponseListener responseListener) {
        ApiClient apiClient = new ApiClient();
        GraphsApi api = new GraphsApi(apiClient);

        try {
            // Passes the fixed string cs as the language argument, where the other calls use
            // Utils.getAcceptLanguage(). On success the listener receives the List of DataSource
            // objects.
            api.getDataSourcesAsync(deviceId, null, "cs", new ApiCallback<List<DataSource>>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    // No view is taken here, so failures are reported only through onError,
                    // without error messages.
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(List<DataSource> result, int statusCode, Map<String, List<String>> responseHeaders) {
                    if (responseListener != null) {
                        responseListener.onSuccess(result);
                    }
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            Log.e("", "");
        }
    }

    /**
     * Loads one device and hands it to onSuccess as a Device, with its circuits already in
     * ascending sort key order. On failure, the view shows the API error messages before onError
     * is called.
     */
    public void getDevice(long deviceId, final AuraView view, final ResponseListener responseListener) {
        GeneralApi api = new GeneralApi();
        try {
            api.getDeviceAsync(deviceId, null, null, Utils.getAcceptLanguage(), new ApiCallback<Device>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    handleApiException(e, view);
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(Device result, int statusCode, Map<String, List<String>> responseHeaders) {
                    // Sorting is skipped for null, empty or single-circuit lists, since there is
                    // nothing to reorder.
                    if (result.getCircuits() != null &&result.getCircuits().size() > 1) { // sort circuits by sort key
                        // Stable in-place sort of the list getCircuits returns. Keys 3, 1, 2
                        // become 1, 2, 3, and circuits sharing a key keep the server's order.
                        Collections.sort(result.getCircuits(), new Comparator<Circuit>() {
                            @Override
                            public int compare(Circuit o1, Circuit o2) {
                                int res;
                                if (o1.getSortKey() < o2.getSortKey()) {
                                    res = -1;
                                } else if (o1.getSortKey().equals(o2.getSortKey())) {
                                    res = 0;
                                } else {
                                    res = 1;
                                }
                                return res;
                            }
                        });
                    }

                    if (responseListener != null) {
                        responseListener.onSuccess(result);
                    }
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            handleApiException(e, view);
            if (responseListener != null) {
                responseListener.onError();
            }
        }
    }

    /**
     * Sends a CircuitSetParams carrying only the circuit id and the new mode, so no other circuit
     * setting goes into the request. The update returns Void, so onSuccess is called with null.
     */
    public void setCircuitMode(long serviceId, String circuitId, CircuitSetParams.ModeEnum mode, final AuraView view, final ResponseListener responseListener) {
        GeneralApi api = new GeneralApi();
        try {
            CircuitSetParams circuitSetParams = new CircuitSetParams();
            circuitSetParams.setId(circuitId);
            circuitSetParams.setMode(mode);
            api.updateCircuitAsync(serviceId, circuitId, circuitSetParams, Utils.getAcceptLanguage(), new ApiCallback<Void>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    handleApiException(e, view);
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                    if (responseListener != null) {
                        responseListener.onSuccess(null);
                    }
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            handleApiException(e, view);
            if (responseListener != null) {
                responseListener.onError();
            }
        }
    }

    /**
     * Same request shape as setCircuitMode, except that only the id and sortKey are set. The id is
     * sent both as the path parameter and inside the body, and onSuccess receives null.
     */
    public void updateCircuitSortKey(long deviceId, String circuitId, final AuraView view, int sortKey, final ResponseListener responseListener) {
        GeneralApi api = new GeneralApi();
        try {
            CircuitSetParams circuitSetParams = new CircuitSetParams();
            circuitSetParams.setId(circuitId);
            circuitSetParams.setSortKey(sortKey);

            api.updateCircuitAsync(deviceId, circuitId, circuitSetParams, Utils.getAcceptLanguage(), new ApiCallback<Void>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    handleApiException(e, view);
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                    if (responseListener != null) {
                        responseListener.onSuccess(null);
                    }
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            handleApiException(e, view);
            if (responseListener != null) {
                responseListener.onError();
            }
        }
    }

    /**
     * in case of api error show its messages, otherwise show communication error message
     * @param e exception from the API call
     * @param view view that shows the error
     */
    void handleApiException(final ApiException e, final AuraView view) {
        // All view calls are wrapped in runOnUiThread because view updates must run on the UI
        // thread, and this method is reached from API callbacks as well as from the caller's
        // thread.
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading indicator is hidden first, in every branch, before any message or
                // toast is shown.
                view.hideLoadingIndicator();
                JSONArray errorsArray = null;
                try {
                    // A null body skips parsing; errorsArray stays null and the communication
                    // toast is shown. A body that is not a JSON object throws JSONException, which
                    // also ends in the toast.
                    if (e.getResponseBody() != null) {
                        // optJSONArray returns null when the errors key is missing or is not an
                        // array, so both cases fall through to the toast.
                        errorsArray = new JSONObject(e.getResponseBody()).optJSONArray("errors");
                    }
                    if (errorsArray != null && errorsArray.length() > 0) {
                        String[] errorMessages = new String[errorsArray.length()];
                        // Fills the array from the last index down. Each slot is independent, so
                        // the messages still end up in the server's order. optString yields an
                        // empty string when an entry has no message.
                        for (int i = errorMessages.length - 1; i > -1; i--) {
                            errorMessages[i] = ((JSONObject) errorsArray.get(i)).optString("message");
                        }

                        // The flag turns false at the first message that is non-blank after
                        // trimming. It decides whether there is anything worth showing.
                        boolean isOnlyMessageEmpty = true;
                        for (String mess : errorMessages) {
                            if (mess != null && !mess.trim().isEmpty()) {
                                isOnlyMessageEmpty = false;
                                break;
                            }
                        }
                        if (!isOnlyMessageEmpty) {
                            // Once at least one message is non-blank, every message is shown in
                            // order, blank ones included. For example, errors with messages A and
                            // a single space produce two showApiErrorMessage calls, A then the
                            // space, while two blank messages produce only the toast.
                            for (String errorMessage : errorMessages) {
                                view.showApiErrorMessage(errorMessage);
                            }
                        } else {
                            view.showCommunicationErrorToast();
                        }
                    } else {
                        view.showCommunicationErrorToast();
                    }
                } catch (JSONException e1) {
                    view.showCommunicationErrorToast();
                }
            }
        });
    }

    /**
     * Callback interface for controller
     */
    public interface ResponseListener {
        /**
         * response is an Info, Connection, Device, Mode or List of DataSource depending on the
         * call, or null for circuit updates; callers cast it.
         */
        void onSuccess(Object response);
        /**
         * Called after any error display has been posted. It carries no detail about the failure.
         */
        void onError();
    }
}

/*
 * Loads a device with its circuits ordered by sort key, and saves one circuit's settings. Loading
 * uses the asynchronous GeneralApi call and reports through ResponseListener. Unlike the inherited
 * getDevice, it takes no view, so failures reach only onError and no error message is shown.
 * Saving runs a blocking updateCircuit inside an AsyncTask and reports a plain success flag
 * through CircuitsSavedInterface.
 */
package cz.talsazo.myjablotron.mvp.model;

import android.os.AsyncTask;

import cz.talsazo.myjablotron.common.Utils;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.api.GeneralApi;
import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.CircuitSetParams;
import io.swagger.clientAura.model.Device;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AuraCircuitsSettingsModel extends AuraCommunication {

    public void getDevice(long deviceId, final ResponseListener responseListener) {
        GeneralApi api = new GeneralApi();
        try {
            api.getDeviceAsync(deviceId, null, null, Utils.getAcceptLanguage(), new ApiCallback<Device>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(Device result, int statusCode, Map<String, List<String>> responseHeaders) {
                    // Only lists with two or more circuits are sorted. A null or single-entry list
                    // is passed on untouched.
                    if (result.getCircuits() != null &&result.getCircuits().size() > 1) { // sort circuits by sort key
                        // Collections.sort reorders the returned list in place, ascending by sort
                        // key. It is stable, so circuits with equal keys keep the server's order;
                        // keys 3, 1, 2 come out as 1, 2, 3.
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
            if (responseListener != null) {
                responseListener.onError();
            }
        }
    }

    /**
     * Returns immediately. The save runs on a background thread, and onSaved is delivered on the
     * UI thread once it finishes. Argument order matters because MyTask reads deviceId from
     * params[0] and the circuit from params[1].
     */
    public void setCircuitSync(long deviceId, CircuitSetParams circuit, final CircuitsSavedInterface circuitsSavedInterface) {
        AuraCircuitsSettingsModel.MyTask myTask = new AuraCircuitsSettingsModel.MyTask(circuitsSavedInterface);
        myTask.execute(deviceId, circuit);
    }

    /**
     * Callback after save
     */
    public interface CircuitsSavedInterface {
        /**
         * isSuccess is true only when updateCircuit returned without throwing ApiException.
         */
        void onSaved(boolean isSuccess);
    }

    // Saves a circuit with a blocking API call on a background thread
    private static class MyTask extends AsyncTask<Object, Void, Boolean> {
        /**
         * May be null, in which case the result is dropped.
         */
        CircuitsSavedInterface circuitsSavedInterface;

        MyTask(CircuitsSavedInterface circuitsSavedInterface) {
            this.circuitsSavedInterface = circuitsSavedInterface;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {

                // params[0] arrives from execute as a boxed Long and is unboxed here by the cast.
                long deviceId = (long) params[0];
                CircuitSetParams circuit = (CircuitSetParams) params[1];
                GeneralApi generalApi = new GeneralApi();
                // Blocking request that uses the circuit's own id as the path id, so circuit must
                // be non-null with its id set.
                generalApi.updateCircuit(
                        deviceId,
                        circuit.getId(),
                        circuit,
                        Utils.getAcceptLanguage());
                return true;
            } catch (ApiException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the UI thread after doInBackground and forwards its flag to the caller.
         */
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (circuitsSavedInterface != null) {
                circuitsSavedInterface.onSaved(success);
            }
        }
    }

}

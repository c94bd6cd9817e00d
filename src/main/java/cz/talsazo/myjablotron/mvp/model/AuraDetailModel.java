/*
 * Changes a service's operating mode through the asynchronous GeneralApi setModeAsync call. It
 * sends a Mode whose only set field is the desired value. On success the listener receives the
 * Mode object the server returns. On failure, whether the exception is thrown at once or delivered
 * to the callback, the view shows errors through handleApiException and then onError runs.
 */
package cz.talsazo.myjablotron.mvp.model;

import cz.talsazo.myjablotron.mvp.view.aura.AuraView;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.api.GeneralApi;
import io.swagger.clientAura.model.Mode;

import java.util.List;
import java.util.Map;

public class AuraDetailModel extends AuraCommunication{

    public void updateMode(long serviceId, Mode.DesiredEnum mode, final AuraView view, final ResponseListener responseListener) {
        GeneralApi api = new GeneralApi();
        try {
            Mode modeToSet = new Mode();
            modeToSet.setDesired(mode);
            // Unlike the other GeneralApi calls in these models, this request takes no language
            // argument.
            api.setModeAsync(serviceId, modeToSet, new ApiCallback<Mode>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    handleApiException(e, view);
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(Mode result, int statusCode, Map<String, List<String>> responseHeaders) {
                    // The returned Mode is passed on as an Object, so callers cast it back to
                    // Mode.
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

}

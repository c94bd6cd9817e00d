/*
 * Fetches two read-only descriptions of a device, its general info and its connection, through
 * asynchronous GeneralApi calls. Each result goes to a ResponseListener as an untyped Object. Both
 * methods follow the same pattern on failure, whether the failure is delivered to the callback or
 * thrown by the async call itself. The error first goes to the inherited handleApiException to
 * show messages on the view, then to the listener's onError. The listener is optional and is
 * skipped when null, but the view must be non-null on the failure paths.
 */
package cz.talsazo.myjablotron.mvp.model;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.mvp.view.aura.AuraView;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.api.GeneralApi;
import io.swagger.clientAura.model.Connection;
import io.swagger.clientAura.model.Info;

import java.util.List;
import java.util.Map;

public class AuraAboutDeviceModel extends AuraCommunication {

    /**
     * Returns at once. The listener's onSuccess later receives an Info instance, so callers cast
     * the Object back to Info.
     */
    public void getInfo(long deviceId, final AuraView view, final ResponseListener responseListener) {
        GeneralApi api = new GeneralApi();
        try {
            api.getInfoAsync(deviceId, null, Utils.getAcceptLanguage(), new ApiCallback<Info>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    // handleApiException posts its error display to the UI thread, while onError
                    // below is called directly on the thread that delivered this callback, without
                    // that hop.
                    handleApiException(e, view);
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(Info result, int statusCode, Map<String, List<String>> responseHeaders) {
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
            // Reached when the async call throws instead of queuing the request. It is handled
            // exactly like a callback failure, so callers see a single error path.
            handleApiException(e, view);
            if (responseListener != null) {
                responseListener.onError();
            }
        }
    }

    /**
     * Same flow as getInfo, but onSuccess receives a Connection object.
     */
    public void getConnection(long deviceId, final AuraView view, final ResponseListener responseListener) {
        GeneralApi api = new GeneralApi();
        try {
            api.getConnectionAsync(deviceId, null, Utils.getAcceptLanguage(), new ApiCallback<Connection>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    handleApiException(e, view);
                    if (responseListener != null) {
                        responseListener.onError();
                    }
                }

                @Override
                public void onSuccess(Connection result, int statusCode, Map<String, List<String>> responseHeaders) {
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

/*
 * Fetches graph data by one of two independent paths. The first sends a raw parameter string to
 * the "getGraph.json" endpoint through the shared Volley-based Request singleton and returns JSON
 * to Volley listeners. The second calls the generated GraphsApi client and hands a Graph model to
 * the nested ResponseListener. Both paths pass results on only when the caller supplied a
 * listener, so a null listener quietly drops the outcome. No state is kept between calls.
 */
package cz.talsazo.myjablotron.fragments.graph;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Utils;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiClient;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.api.GraphsApi;
import io.swagger.clientAura.model.Graph;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;

public class GraphModel {

    /**
     * The timeout comes from the Request singleton. With zero retries a slow or failed request
     * reaches errorListener after one attempt and is never resent.
     */
    public void getGraphData(String params,
                             final Response.Listener<JSONObject> listener,
                             final Response.ErrorListener errorListener) {
        Request
                .INSTANCE
                .makeRequest(
                        "getGraph.json",
                        params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Callers may pass null for either listener to ignore that
                                // outcome.
                                if (listener != null) {
                                    listener.onResponse(response);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (errorListener != null) {
                                    errorListener.onErrorResponse(error);
                                }
                            }
                        },
                        new DefaultRetryPolicy(
                                Request.INSTANCE.getTimeoutInt(),
                                0, //no retry
                                1.0f /*retry multiplier (no multiplication)*/
                        )
                );
    }

    /**
     * onSuccess receives the Graph result typed as Object, so implementers must cast it back.
     */
    public interface ResponseListener {
        void onError(ApiException e);

        void onSuccess(Object data);
    }

    /**
     * A new ApiClient and GraphsApi are built on every call. The request is always sent with null
     * as its sixth argument and the Accept-Language value from Utils. Upload and download progress
     * callbacks are ignored.
     */
    public void getGraphData(long deviceId,
                             String portId,
                             OffsetDateTime fromTime,
                             OffsetDateTime toTime,
                             int points,
                             final ResponseListener responseListener) {
        ApiClient apiClient = new ApiClient();
        GraphsApi graphsApi = new GraphsApi(apiClient);
        try {
            graphsApi.getGraphAsync(deviceId, portId, fromTime, toTime, points, null, Utils.getAcceptLanguage(), new ApiCallback<Graph>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    if (null != responseListener) {
                        responseListener.onError(e);
                    }
                }

                @Override
                public void onSuccess(Graph result, int statusCode, Map<String, List<String>> responseHeaders) {
                    if (null != responseListener) {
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
}

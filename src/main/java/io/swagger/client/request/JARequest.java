/*
 * Volley string request that does not hand results to the caller straight away. Each response or
 * error is first passed to JAErrorStatusHandler along with a ResultReceiver. A result code of 0
 * makes ApiInvoker repeat its last requests. Any other code removes this request from ApiInvoker
 * and forwards whichever result was stored.
 */
package io.swagger.client.request;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.auth.JAErrorStatusHandler;

import io.swagger.client.ApiInvoker;

public class JARequest extends Request<String> {

    private String response;
    private ResultReceiver resultReceiver;
    private VolleyError error;

    public JARequest(int method, final String url, final Response.Listener<String> responseListener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // With a null Handler, onReceiveResult runs on whichever thread calls send.
        resultReceiver = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // result code 0 means the failed requests should be sent again
                if (resultCode == 0) {
                    ApiInvoker.repeatLastRequests();
                } else {
                    ApiInvoker.removeRequest(JARequest.this);
                    // Only one of the two fields is non-null, because each deliver method clears
                    // the other. The response is checked first.
                    if (response != null) {
                        if (responseListener != null) responseListener.onResponse(response);
                    } else if (error != null)
                        JARequest.super.deliverError(error);
                }
            }
        };
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        return null;
    }

    @Override
    protected void deliverResponse(String response) {
        error = null;
        this.response = response;
        Log.d("<<<<< SWAGGER RESPONSE", getUrl());
        Log.d("RESPONSE BODY: ", String.format(":\n%s", response));
        JAErrorStatusHandler.handleErrorStatus(response, resultReceiver);
    }

    @Override
    public void deliverError(VolleyError error) {
        response = null;
        this.error = error;
        JAErrorStatusHandler.handleErrorStatus(error, resultReceiver);
    }
}

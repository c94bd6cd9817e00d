/*
 * A single enum instance holds one Volley request queue, a base URL, shared headers and a timeout,
 * and builds JSON requests from them. Callers must run init with a Context, setBaseUrl, and
 * setHeaders with a non-empty map before makeRequest, which otherwise throws
 * IllegalStateException. Each relative request is also kept so that executeLastRequest can queue
 * it once more. Static helpers pull the "message" fields out of a JSON error body carried as the
 * VolleyError message.
 */
package cz.dalmenia.core.comm.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum Request {

    INSTANCE;

    private static final String DEFAULT_CACHE_DIR = "volley";
    ErrorStatusListener errorStatusListener;
    public RequestQueue mQueue;
    /**
     * Static, so the static getUrl can read it without the instance.
     */
    private static String baseUrl;
    /**
     * Passed to each request built here, and makeRequest refuses to run while it is empty.
     */
    private HashMap<String, String> headersMap = new HashMap<>();
    /**
     * Milliseconds, where 0 means unset and getTimeoutInt falls back to 120000.
     */
    private int timeout;
    /**
     * Only requests from makeRequest are stored here, not those from makeRequestWithAbsoluteURL.
     */
    private JsonRequest<JSONObject> lastRequest;

    private long lastRequestTimeStamp;

    Request() {
        // Sets the process-wide default handler, so HttpURLConnection traffic, including the
        // HurlStack connections of the queue, shares this cookie store.
        CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(),
                CookiePolicy.ACCEPT_ALL));
    }

    public static String getUrl() {
        return baseUrl;
    }

    /**
     * Reads the message as JSON shaped like {"errors":[{"message":...}]} and returns the first
     * entry's message. A null message, or a first entry whose message is missing or empty, gives
     * "ERROR (undefined)". Non-JSON text, a missing "errors" array or an empty array raises
     * JSONException and gives "Local parsing error."
     */
    public static String getFirstErrorMessage(VolleyError volleyError) {

        String errorMessage = volleyError.getMessage();

        try {
            if (errorMessage != null) {
                JSONObject errorObj =
                        new JSONObject(volleyError.getMessage());
                JSONArray errorArray = errorObj.getJSONArray("errors");
                errorObj = errorArray.getJSONObject(0);

                if (errorObj.has("message") && !errorObj.get("message")
                        .equals("")) {
                    return errorObj.get("message").toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "Local parsing error.";
        }

        return "ERROR (undefined)";
    }

    public static String[] getErrorMessages(VolleyError volleyError) {

        // Result for a null message or an empty errors array: one empty string.
        String[] messages = {""};

        String errorMessage = volleyError.getMessage();

        try {
            if (errorMessage != null) {
                JSONObject errorObj =
                        new JSONObject(volleyError.getMessage());
                JSONArray errorArray = errorObj.getJSONArray("errors");

                JSONObject object;

                int length = errorArray.length();

                // Entries without a non-empty message stay null, so errors [{"message":"a"},{}]
                // give {"a", null}.
                if (length > 0)
                    messages = new String[errorArray.length()];

                for (int index = 0; index < length; index++) {
                    object = errorArray.getJSONObject(index);
                    if (object.has("message") && !object.get("message")
                            .equals("")) {
                        messages[index] = object.get("message").toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new String[]{""};
        }

        return messages;
    }

    public void init(Context context) {
        mQueue = makeNewQueue(context);
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public HashMap<String, String> getHeaders() {
        return this.headersMap;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headersMap = headers;
    }

    public void setErrorStatusListener(ErrorStatusListener errorStatusListener) {
        this.errorStatusListener = errorStatusListener;
    }

    public void makeRequest(String extensionUrl, String body, final Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        // Zero retries and a multiplier of 1.0 give each request a single attempt, limited by
        // getTimeoutInt.
        makeRequest(extensionUrl, body, listener, errorListener, new DefaultRetryPolicy(getTimeoutInt(), 0, 1.0f));
    }


    public void makeRequest(String extensionUrl, String body, final Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener,
                            final RetryPolicy retryPolicy) {

        // The URL is the plain concatenation baseUrl + extensionUrl, so exactly one side must
        // carry the joining slash.
        if (mQueue != null && !headersMap.isEmpty() && baseUrl != null) {

            // Stamped before queuing, so it marks when the request was issued, not when it was
            // answered.
            lastRequestTimeStamp = System.currentTimeMillis();

            TalsazoRequest talsazoRequest = new TalsazoRequest(
                    headersMap,
                    baseUrl + extensionUrl,
                    body,
                    listener,
                    errorListener);

            talsazoRequest.setRetryPolicy(retryPolicy);

            mQueue.add(talsazoRequest);
            setLastRequest(talsazoRequest);
        } else {
            throw new IllegalStateException("Request - Initialization needed");
        }
    }

    private void setLastRequest(final JsonRequest<JSONObject> request) {
        this.lastRequest = request;
    }

    /**
     * Adds the same request object again and then clears it, so a second call does nothing until
     * makeRequest runs again.
     */
    public void executeLastRequest() {
        if (lastRequest != null) {
            this.mQueue.add(lastRequest);
            this.lastRequest = null;
        }
    }

    public RequestQueue makeNewQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        HttpStack stack = new HurlStack();

        Network network = new BasicNetwork(stack);

        // One network dispatcher thread, so requests on this queue go out one at a time.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 1);
        queue.start();

        return queue;
    }


    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeoutInt() {
        // For example, setTimeout(5000) gives 5000, while no call gives 120000.
        if (timeout != 0)
            return timeout;
        else
            return 120000;
    }

    public long getLastRequestTimeStamp() {
        return lastRequestTimeStamp;
    }


    public void makeRequestWithAbsoluteURL(String url, String requestBody, final Response.Listener<JSONObject> responseListener,
                                           Response.ErrorListener errorListener) {
        makeRequestWithAbsoluteURL(url, requestBody, responseListener, errorListener, new DefaultRetryPolicy(getTimeoutInt(), 0, 1.0f));
    }

    /**
     * Uses url unchanged with the shared headers, but skips the initialization check and leaves
     * lastRequest and the timestamp alone, so init must already have set mQueue.
     */
    public void makeRequestWithAbsoluteURL(String url, String requestBody, final Response.Listener<JSONObject> responseListener,
                                           Response.ErrorListener errorListener, final RetryPolicy retryPolicy) {


        TalsazoRequest talsazoRequest = new TalsazoRequest(
                headersMap,
                url,
                requestBody,
                responseListener,
                errorListener);

        talsazoRequest.setRetryPolicy(retryPolicy);

        mQueue.add(talsazoRequest);
    }


}

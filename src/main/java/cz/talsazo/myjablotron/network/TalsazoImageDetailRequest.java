/*
 * A Volley request whose real result is a side effect. parseNetworkResponse, which Volley runs on
 * its network thread, writes the whole body into the caller's stream and closes it.
 * deliverResponse then passes null to the listener. The method is GET when body is null or empty
 * and POST otherwise, and getBody applies the same test. sessionHeaders is shared with
 * PictureLoader.
 */
package cz.talsazo.myjablotron.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import cz.dalmenia.core.comm.api.PersistentCookieStore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an image with the session headers and writes the body to the given stream, which it
 * closes; the listener gets null once the data is written.
 */
public class TalsazoImageDetailRequest extends Request<Void> {
    private final Response.Listener<Void> listener;
    private final OutputStream outputStream;
    private final String body;

    public TalsazoImageDetailRequest(String url, String body, Response.Listener<Void> listener,
                                     Response.ErrorListener errorListener, OutputStream outputStream, String tag) {
        // Example: body "" gives GET with no body; body "x" gives POST that sends its bytes.
        super(body == null || body.isEmpty() ? Method.GET : Method.POST, url, errorListener);
        this.body = body;
        this.listener = listener;
        this.outputStream = outputStream;
        setTag(tag);
    }

    /** The API headers of cz.dalmenia.core.comm.api.Request plus the session cookie. */
    static Map<String, String> sessionHeaders() {
        // A new map each call, so adding the cookie does not alter the headers held by the shared
        // Request instance.
        Map<String, String> headers = new HashMap<>(cz.dalmenia.core.comm.api.Request.INSTANCE.getHeaders());
        // Without a sid the request goes out with no Cookie header.
        if (PersistentCookieStore.sid != null) {
            headers.put("Cookie", PersistentCookieStore.sid);
        }
        return headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return sessionHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // String.getBytes() encodes with the platform default charset.
        return body == null || body.isEmpty() ? null : body.getBytes();
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            outputStream.write(response.data);
            // The stream is closed on success as well, so each request writes to its stream
            // exactly once.
            outputStream.close();
        } catch (IOException e) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            // A write failure closes the stream and reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
        // Cache headers are parsed as usual, even though the response carries no data.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Void response) {
        listener.onResponse(response);
    }
}

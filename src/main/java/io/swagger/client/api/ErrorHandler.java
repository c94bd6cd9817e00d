package io.swagger.client.api;

import com.android.volley.VolleyError;

import java.nio.charset.Charset;

public class ErrorHandler {
  /**
   * Gives an error that carries a response body a VolleyError whose message is that body (the
   * API's JSON Error), so callers can parse it; other errors are returned as they are.
   */
  public static VolleyError parseNetworkError(VolleyError error) {
    if (error.networkResponse != null && error.networkResponse.data != null) {
      return new VolleyError(new String(error.networkResponse.data, Charset.forName("UTF-8")), error);
    }
    return error;
  }
}

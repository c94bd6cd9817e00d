/*
 * Turns one API call into a Volley request and its JSON reply into a typed value. execute and
 * executeAsync both pass their arguments to buildRequest, which joins base path and path, adds the
 * non-null query parameters, merges headers over the app defaults and serializes the body with the
 * shared Gson. The raw NetworkResponse is passed through untouched and parsed by deserialize,
 * while Volley errors, timeouts and parse failures all become ApiException, carrying status,
 * headers and body when a response exists.
 */
package io.swagger.clientAura;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.dalmenia.core.comm.api.Request;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends the Aura API calls on the app's Volley queue, to the app's API base URL and with the app's
 * headers; the Async calls report through an ApiCallback on the main thread.
 */
public class ApiClient {
  private static final Charset UTF8 = Charset.forName("UTF-8");
  /**
   * Read once when the client is constructed, so an existing instance keeps the URL it started
   * with.
   */
  private String basePath = Request.getUrl();
  private Gson gson = new Gson();

  public String escapeString(String str) {
    try {
      // URLEncoder does form encoding, turning a space into '+' and a literal '+' into %2B, so
      // this replacement only touches spaces: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
      return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
    } catch (UnsupportedEncodingException e) {
      return str;
    }
  }

  /** Blocking call; returns the body parsed as returnType (null when returnType is null). */
  public <T> T execute(String method, String path, Map<String, String> queryParams, Object body, Map<String, String> headerParams, Type returnType) throws ApiException {
    // The future is both success and error listener, so get returns the raw NetworkResponse or
    // throws with the VolleyError as cause.
    RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
    // setRequest lets a cancel on the future cancel the queued request too.
    future.setRequest(Request.INSTANCE.mQueue.add(buildRequest(method, path, queryParams, body, headerParams, future, future)));
    try {
      // Waits at most the app's timeout in milliseconds, the same value the retry policy uses,
      // then parses on the calling thread.
      return deserialize(future.get(Request.INSTANCE.getTimeoutInt(), TimeUnit.MILLISECONDS), returnType);
    } catch (ExecutionException e) {
      throw failure(e.getCause());
    } catch (InterruptedException | TimeoutException e) {
      // Interruption and timeout have no response, so the exception carries code 0 and no headers
      // or body.
      throw new ApiException(e.getMessage(), e, 0, null, null);
    }
  }

  public <T> void executeAsync(String method, String path, Map<String, String> queryParams, Object body, Map<String, String> headerParams, final Type returnType, final ApiCallback<T> callback) throws ApiException {
    Request.INSTANCE.mQueue.add(buildRequest(method, path, queryParams, body, headerParams, new Response.Listener<NetworkResponse>() {
      @Override
      public void onResponse(NetworkResponse response) {
        T result;
        try {
          result = deserialize(response, returnType);
        } catch (ApiException e) {
          callback.onFailure(e, response.statusCode, e.getResponseHeaders());
          // Returning here keeps a reply that failed to parse from also reaching onSuccess.
          return;
        }
        callback.onSuccess(result, response.statusCode, headersOf(response));
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Without a network response, for example on a timeout, onFailure gets code 0 and null
        // headers.
        ApiException e = failure(error);
        callback.onFailure(e, e.getCode(), e.getResponseHeaders());
      }
    }));
  }

  private com.android.volley.Request<NetworkResponse> buildRequest(String method, String path, Map<String, String> queryParams, Object body, Map<String, String> headerParams, final Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) throws ApiException {
    // Drops one slash when both sides have one: base "x/" and path "/aura/5/info.json" give
    // "x/aura/5/info.json"; when neither has one, nothing is inserted.
    StringBuilder url = new StringBuilder(basePath.endsWith("/") && path.startsWith("/") ? basePath + path.substring(1) : basePath + path);
    // Null values are skipped, not sent empty; the first parameter gets '?' unless the URL already
    // has one, later ones '&', so from=null, points=100 yields "?points=100".
    for (Map.Entry<String, String> param : queryParams.entrySet()) {
      if (param.getValue() != null)
        url.append(url.indexOf("?") < 0 ? "?" : "&").append(escapeString(param.getKey())).append("=").append(escapeString(param.getValue()));
    }
    // Copies the app defaults so per-call values never alter the shared map; a non-null per-call
    // value replaces the default with the same key, a null one leaves it.
    final Map<String, String> headers = new HashMap<String, String>(Request.INSTANCE.getHeaders());
    for (Map.Entry<String, String> header : headerParams.entrySet()) {
      if (header.getValue() != null) headers.put(header.getKey(), header.getValue());
    }
    final byte[] content;
    try {
      // A null body sends no content; Gson's serialization errors extend JsonParseException and
      // become an ApiException with code 0.
      content = body == null ? null : gson.toJson(body).getBytes(UTF8);
    } catch (JsonParseException e) {
      throw new ApiException(e.getMessage(), e, 0, null, null);
    }
    // Only "PUT" and "POST" match, case-sensitively; any other string, null included, is sent as
    // GET.
    int volleyMethod = "PUT".equals(method) ? com.android.volley.Request.Method.PUT : "POST".equals(method) ? com.android.volley.Request.Method.POST : com.android.volley.Request.Method.GET;
    com.android.volley.Request<NetworkResponse> request = new com.android.volley.Request<NetworkResponse>(volleyMethod, url.toString(), errorListener) {
      @Override
      public Map<String, String> getHeaders() {
        return headers;
      }

      @Override
      public String getBodyContentType() {
        return "application/json; charset=utf-8";
      }

      @Override
      public byte[] getBody() {
        return content;
      }

      @Override
      protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Passes the raw reply through with no cache entry, so a body Gson cannot parse later
        // becomes an ApiException from deserialize, not a Volley error.
        return Response.success(response, null);
      }

      @Override
      protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
      }
    };
    // Replies are neither stored in nor served from Volley's cache, so each call goes to the
    // network.
    request.setShouldCache(false);
    // Zero retries with multiplier 1 means a single attempt bounded by the app's timeout, so
    // Volley never resends a PUT.
    request.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
    return request;
  }

  private <T> T deserialize(NetworkResponse response, Type returnType) throws ApiException {
    // A null returnType or an empty body yields null without touching Gson, which is how the
    // circuit update with no return type ends.
    if (returnType == null || response.data == null || response.data.length == 0) return null;
    // Decoded as UTF-8 whatever charset the response headers name.
    String body = new String(response.data, UTF8);
    try {
      return gson.fromJson(body, returnType);
    } catch (JsonParseException e) {
      throw new ApiException(e.getMessage(), e, response.statusCode, headersOf(response), body);
    }
  }

  /** An ApiException carrying the status, headers and body of the failed response, if any. */
  private static ApiException failure(Throwable error) {
    // Only a VolleyError can carry a NetworkResponse; any other cause, or a Volley error without a
    // reply, gives code 0 and no headers or body.
    NetworkResponse response = error instanceof VolleyError ? ((VolleyError) error).networkResponse : null;
    if (response == null) return new ApiException(error.getMessage(), error, 0, null, null);
    return new ApiException(error.getMessage(), error, response.statusCode, headersOf(response), response.data == null ? null : new String(response.data, UTF8));
  }

  private static Map<String, List<String>> headersOf(NetworkResponse response) {
    Map<String, List<String>> headers = new HashMap<String, List<String>>();
    if (response.allHeaders != null) {
      for (Header header : response.allHeaders) {
        // Repeated header names collect their values in arrival order; keys keep the server's
        // spelling, so names differing only in case land in separate lists.
        if (!headers.containsKey(header.getName())) headers.put(header.getName(), new ArrayList<String>());
        headers.get(header.getName()).add(header.getValue());
      }
    }
    return headers;
  }
}

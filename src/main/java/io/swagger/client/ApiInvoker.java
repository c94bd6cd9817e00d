/*
 * Turns each API call into a Volley string request queued on the shared Request.INSTANCE.mQueue.
 * createRequest joins host and path, appends escaped query pairs, merges headers and serializes
 * the body to UTF-8 JSON. send records the request in the static pendingRequests set before
 * queuing it, and entries leave that set only through removeRequest. The blocking invokeAPI waits
 * on a RequestFuture, the callback one hands raw strings to listeners, and the typed one also
 * deserializes the body into the requested class.
 */
package io.swagger.client;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonParseException;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.api.ErrorHandler;
import io.swagger.client.request.JARequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends the generated API calls as JARequests on the app's Volley queue, with the app's headers.
 * Requests wait in pendingRequests until delivered, so they can be sent again after a new login.
 */
public class ApiInvoker {
  private static ApiInvoker INSTANCE;
  /**
   * Shared by every instance and guarded by locking on the set itself; LinkedHashSet keeps send
   * order, so repeatLastRequests re-queues in that order, and a request added twice is kept once.
   */
  private static final Set<com.android.volley.Request<String>> pendingRequests = new LinkedHashSet<com.android.volley.Request<String>>();
  /**
   * Filled by addDefaultHeader; createRequest layers these over Request's headers and under the
   * per-call headers.
   */
  private Map<String, String> defaultHeaderMap = new HashMap<String, String>();

  public static ApiInvoker getInstance() {
    if (INSTANCE == null) INSTANCE = new ApiInvoker();
    return INSTANCE;
  }

  public void addDefaultHeader(String key, String value) {
    defaultHeaderMap.put(key, value);
  }

  /** Sends every request still waiting for its result again (after re-authorization). */
  public static void repeatLastRequests() {
    List<com.android.volley.Request<String>> requests;
    synchronized (pendingRequests) {
      // The set is copied under the lock and queued outside it, so send and removeRequest on other
      // threads can change the set without breaking this loop.
      requests = new ArrayList<com.android.volley.Request<String>>(pendingRequests);
    }
    for (com.android.volley.Request<String> request : requests) {
      // The same request objects are queued again and stay in pendingRequests until removeRequest
      // drops them.
      Request.INSTANCE.mQueue.add(request);
    }
  }

  public static void removeRequest(com.android.volley.Request<String> request) {
    synchronized (pendingRequests) {
      pendingRequests.remove(request);
    }
  }

  /** Parses an API date (yyyy-MM-dd, UTC); a longer date-time keeps only its date part. */
  public static Date parseDate(String str) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      return format.parse(str);
    } catch (ParseException e) {
      // Unparseable text surfaces as an unchecked RuntimeException wrapping the ParseException,
      // not as ApiException.
      throw new RuntimeException(e);
    }
  }

  public static String escapeString(String str) {
    try {
      // URLEncoder uses form encoding, where a space becomes '+'; turning '+' into %20 gives
      // path-style escapes. A literal plus is already %2B and stays: "a b+c" becomes "a+b%2Bc",
      // then "a%20b%2Bc".
      return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
    } catch (UnsupportedEncodingException e) {
      return str;
    }
  }

  /**
   * null gives an empty string, a collection its elements joined by commas through String.valueOf,
   * anything else String.valueOf; e.g. [1, null, 3] gives "1,null,3".
   */
  public static String parameterToString(Object param) {
    if (param == null) {
      return "";
    } else if (param instanceof Collection) {
      StringBuilder b = new StringBuilder();
      for (Object o : (Collection) param) {
        if (b.length() > 0) b.append(",");
        b.append(String.valueOf(o));
      }
      return b.toString();
    }
    return String.valueOf(param);
  }

  /** The x-client-* and x-vendor-id headers every API call carries; x-mock-response only when set. */
  public static Map<String, String> clientHeaders(String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice) {
    Map<String, String> headerParams = new HashMap<String, String>();
    // A null mock code leaves that header out, while the other three are always set, a null among
    // them becoming an empty value.
    if (xMockResponse != null)
      headerParams.put("x-mock-response", parameterToString(xMockResponse));
    headerParams.put("x-client-version", parameterToString(xClientVersion));
    headerParams.put("x-client-device", parameterToString(xClientDevice));
    headerParams.put("x-vendor-id", parameterToString(xVendorId));
    return headerParams;
  }

  public static Object deserialize(String json, String containerType, Class cls) throws ApiException {
    try {
      // list and array match in any letter case; the empty containerType the typed invokeAPI
      // passes falls through to the checks below.
      if ("list".equalsIgnoreCase(containerType) || "array".equalsIgnoreCase(containerType)) {
        return JsonUtil.deserializeToList(json, cls);
      } else if (String.class.equals(cls)) {
        // For String targets one pair of surrounding quotes is stripped without JSON unescaping: a
        // body "ok" with its quotes gives ok, while a lone quote character, length 1, comes back
        // unchanged.
        return json != null && json.length() > 1 && json.startsWith("\"") && json.endsWith("\"") ? json.substring(1, json.length() - 1) : json;
      }
      return JsonUtil.getGson().fromJson(json, cls);
    } catch (JsonParseException e) {
      throw new ApiException(500, e.getMessage());
    }
  }

  public static String serialize(Object obj) throws ApiException {
    try {
      return obj == null ? null : JsonUtil.serialize(obj);
    } catch (Exception e) {
      throw new ApiException(500, e.getMessage());
    }
  }

  /** Blocking call: returns the response body, or throws when the request fails or times out. */
  public String invokeAPI(String host, String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams, Map<String, String> formParams, String contentType, String[] authNames) throws ApiException, InterruptedException, ExecutionException, TimeoutException {
    RequestFuture<String> future = RequestFuture.newFuture();
    // The future is both listener and error listener, and setRequest ties it to the request so
    // cancelling the future cancels the Volley request.
    future.setRequest(send(createRequest(host, path, method, queryParams, body, headerParams, contentType, future, future)));
    // Waits at most getTimeoutInt milliseconds, the same value the retry policy uses; a Volley
    // error surfaces as ExecutionException.
    return future.get(Request.INSTANCE.getTimeoutInt(), TimeUnit.MILLISECONDS);
  }

  public void invokeAPI(String host, String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams, Map<String, String> formParams, String contentType, String[] authNames, Response.Listener<String> stringRequest, Response.ErrorListener errorListener) throws ApiException {
    // Returns once the request is queued; listeners get the raw response string or the
    // VolleyError, and ApiException comes only from serializing the body.
    send(createRequest(host, path, method, queryParams, body, headerParams, contentType, stringRequest, errorListener));
  }

  /**
   * Asynchronous JSON call: the response is parsed as cls; a parse or setup failure, or an error
   * passed through ErrorHandler.parseNetworkError, goes to errorListener.
   */
  public <T> void invokeAPI(String host, String path, String method, Object body, Map<String, String> headerParams, final Class<T> cls, final Response.Listener<T> responseListener, final Response.ErrorListener errorListener) {
    try {
      invokeAPI(host, path, method, new ArrayList<Pair>(), body, headerParams, new HashMap<String, String>(), "application/json", new String[] { "ApiKey" }, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          try {
            responseListener.onResponse(cls.cast(deserialize(response, "", cls)));
          } catch (ApiException ex) {
            // A parse failure reaches errorListener as a VolleyError whose cause is the
            // ApiException.
            errorListener.onErrorResponse(new VolleyError(ex));
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          errorListener.onErrorResponse(ErrorHandler.parseNetworkError(error));
        }
      });
    } catch (ApiException ex) {
      // Serialization failed inside createRequest, so nothing was queued or added to
      // pendingRequests; the error is reported on the calling thread.
      errorListener.onErrorResponse(new VolleyError(ex));
    }
  }

  private com.android.volley.Request<String> send(com.android.volley.Request<String> request) {
    synchronized (pendingRequests) {
      pendingRequests.add(request);
    }
    return Request.INSTANCE.mQueue.add(request);
  }

  private com.android.volley.Request<String> createRequest(String host, String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams, final String contentType, Response.Listener<String> listener, Response.ErrorListener errorListener) throws ApiException {
    // A trailing slash on host and a leading slash on path collapse to one: "h/" plus "/a.json"
    // gives "h/a.json".
    StringBuilder url = new StringBuilder(host.endsWith("/") && path.startsWith("/") ? host + path.substring(1) : host + path);
    for (Pair param : queryParams) {
      // The first pair opens with '?' unless the URL already has one, later pairs use '&'; both
      // parts are escaped, so ("q", "a b") adds ?q=a%20b.
      url.append(url.indexOf("?") < 0 ? "?" : "&").append(escapeString(param.getName())).append("=").append(escapeString(param.getValue()));
    }
    // Copied so Request's map is left unchanged; putAll order sets precedence, with per-call
    // headers beating default headers, which beat Request's.
    final Map<String, String> headers = new HashMap<String, String>(Request.INSTANCE.getHeaders());
    headers.putAll(defaultHeaderMap);
    headers.putAll(headerParams);
    String json = serialize(body);
    final byte[] content = json == null ? null : json.getBytes(Charset.forName("UTF-8"));
    JARequest request = new JARequest(methodOf(method), url.toString(), listener, errorListener) {
      @Override
      public Map<String, String> getHeaders() {
        return headers;
      }

      @Override
      public String getBodyContentType() {
        return contentType;
      }

      @Override
      public byte[] getBody() {
        return content;
      }

      @Override
      protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        return Response.success(new String(response.data, Charset.forName(charset)), HttpHeaderParser.parseCacheHeaders(response));
      }
    };
    // Caching is off, so each call goes to the network.
    request.setShouldCache(false);
    // Zero retries: one attempt, timing out after getTimeoutInt milliseconds; the backoff
    // multiplier has no effect without retries.
    request.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
    return request;
  }

  /**
   * Matching is exact and case-sensitive; any other string, such as "get" or "HEAD", maps to POST.
   */
  private static int methodOf(String method) {
    if ("GET".equals(method)) return com.android.volley.Request.Method.GET;
    if ("PUT".equals(method)) return com.android.volley.Request.Method.PUT;
    if ("DELETE".equals(method)) return com.android.volley.Request.Method.DELETE;
    if ("PATCH".equals(method)) return com.android.volley.Request.Method.PATCH;
    return com.android.volley.Request.Method.POST;
  }
}

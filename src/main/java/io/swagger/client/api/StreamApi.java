/*
 * Sends the two live-stream requests. Each method fixes a path and hands the shared ApiInvoker
 * that path, the method POST, the params object, the headers built by ApiInvoker.clientHeaders and
 * the expected answer class. Both methods return nothing, so the outcome reaches the caller only
 * through the two listeners passed in.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.LivestreamGetParams;
import io.swagger.client.model.LivestreamGetResponse;
import io.swagger.client.model.LivestreamSetParams;
import io.swagger.client.model.Success;

public class StreamApi {
  /**
   * Read once when a StreamApi is built, so an instance keeps this URL even if Request.getUrl()
   * later returns another.
   */
  String basePath = Request.getUrl();
  /**
   * Both methods send through this one invoker instance.
   */
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /streamGet.json with the params as JSON body, answered with LivestreamGetResponse. */
  public void streamGet (LivestreamGetParams livestreamGetParams, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<LivestreamGetResponse> responseListener, final Response.ErrorListener errorListener) {
    String path = "/streamGet.json";
    apiInvoker.invokeAPI(basePath, path, "POST", livestreamGetParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), LivestreamGetResponse.class, responseListener, errorListener);
  }

  /** POST /streamSet.json with the params as JSON body, answered with Success. */
  public void streamSet (LivestreamSetParams livestreamSetParams, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    String path = "/streamSet.json";
    apiInvoker.invokeAPI(basePath, path, "POST", livestreamSetParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }
}

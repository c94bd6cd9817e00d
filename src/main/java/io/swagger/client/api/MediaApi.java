/*
 * Lists media and fetches one item's detail: both calls POST their params as JSON under the
 * escaped service-type segment through the shared ApiInvoker and deliver the parsed
 * MediaGetResponse or MediaDetailGetResponse, or an error, to the listeners.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.MediaDetailGetParams;
import io.swagger.client.model.MediaDetailGetResponse;
import io.swagger.client.model.MediaGetParams;
import io.swagger.client.model.MediaGetResponse;

public class MediaApi {
  /**
   * Taken from Request.getUrl() once, when the instance is built.
   */
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /{service-type}/mediaGet.json with the params as JSON body, answered with MediaGetResponse. */
  public void mediaGet (MediaGetParams mediaGetParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<MediaGetResponse> responseListener, final Response.ErrorListener errorListener) {
    // Both methods take the params first, then serviceType, then xVendorId.
    String path = "/{service-type}/mediaGet.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    apiInvoker.invokeAPI(basePath, path, "POST", mediaGetParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), MediaGetResponse.class, responseListener, errorListener);
  }

  /** POST /{service-type}/mediaDetailGet.json with the params as JSON body, answered with MediaDetailGetResponse. */
  public void mediaDetailGet (MediaDetailGetParams mediaDetailGetParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<MediaDetailGetResponse> responseListener, final Response.ErrorListener errorListener) {
    // A service type with a space becomes %20 in the path, e.g. "x y" gives
    // "/x%20y/mediaDetailGet.json".
    String path = "/{service-type}/mediaDetailGet.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    // Network errors reach errorListener with the response body as message, through
    // ErrorHandler.parseNetworkError inside ApiInvoker.
    apiInvoker.invokeAPI(basePath, path, "POST", mediaDetailGetParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), MediaDetailGetResponse.class, responseListener, errorListener);
  }
}

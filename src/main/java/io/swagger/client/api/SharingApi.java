/*
 * Manages sharing for a service: listing, creating, removing and updating shares and listing
 * presets. Every method substitutes the escaped service type into its path, posts its params
 * object as JSON through the shared ApiInvoker with the client headers, and passes the parsed
 * response or an error to the listeners. All five take params, serviceType and xVendorId in that
 * order; the list and preset calls return typed responses, the three changing calls a Success.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.SharingCreateParams;
import io.swagger.client.model.SharingListGetParams;
import io.swagger.client.model.SharingListGetResponse;
import io.swagger.client.model.SharingPresetGetParams;
import io.swagger.client.model.SharingPresetGetResponse;
import io.swagger.client.model.SharingRemoveParams;
import io.swagger.client.model.SharingUpdateParams;
import io.swagger.client.model.Success;

public class SharingApi {
  /**
   * Read from Request.getUrl() once per instance; a new SharingApi is needed to pick up a changed
   * URL.
   */
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /{service-type}/sharingListGet.json with the params as JSON body, answered with SharingListGetResponse. */
  public void serviceSharingList (SharingListGetParams sharingListGetParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<SharingListGetResponse> responseListener, final Response.ErrorListener errorListener) {
    // replaceAll replaces every {service-type} occurrence; each path here has exactly one, e.g.
    // "s" gives "/s/sharingListGet.json".
    String path = "/{service-type}/sharingListGet.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    // A JSON parse error in the answer reaches errorListener as a VolleyError wrapping an
    // ApiException with code 500.
    apiInvoker.invokeAPI(basePath, path, "POST", sharingListGetParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), SharingListGetResponse.class, responseListener, errorListener);
  }

  /** POST /{service-type}/sharingCreate.json with the params as JSON body, answered with Success. */
  public void serviceSharingCreate (SharingCreateParams sharingCreateParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    String path = "/{service-type}/sharingCreate.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    // Volley makes a single attempt, since ApiInvoker sets a retry policy with zero retries and a
    // Request.INSTANCE.getTimeoutInt() timeout.
    apiInvoker.invokeAPI(basePath, path, "POST", sharingCreateParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }

  /** POST /{service-type}/sharingRemove.json with the params as JSON body, answered with Success. */
  public void serviceSharingRemove (SharingRemoveParams sharingRemoveParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    String path = "/{service-type}/sharingRemove.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    // Removal answers with Success like create and update; the listener receives the body cast to
    // Success.
    apiInvoker.invokeAPI(basePath, path, "POST", sharingRemoveParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }

  /** POST /{service-type}/sharingUpdate.json with the params as JSON body, answered with Success. */
  public void serviceSharingUpdate (SharingUpdateParams sharingUpdateParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    String path = "/{service-type}/sharingUpdate.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    // The update params are serialized when the call is made, so later changes to that object do
    // not alter the queued body.
    apiInvoker.invokeAPI(basePath, path, "POST", sharingUpdateParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }

  /** POST /{service-type}/sharingPresetGet.json with the params as JSON body, answered with SharingPresetGetResponse. */
  public void serviceSharingPresetList (SharingPresetGetParams sharingPresetGetParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<SharingPresetGetResponse> responseListener, final Response.ErrorListener errorListener) {
    // Preset listing, unlike the three changing calls, parses its answer into
    // SharingPresetGetResponse.
    String path = "/{service-type}/sharingPresetGet.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    apiInvoker.invokeAPI(basePath, path, "POST", sharingPresetGetParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), SharingPresetGetResponse.class, responseListener, errorListener);
  }
}

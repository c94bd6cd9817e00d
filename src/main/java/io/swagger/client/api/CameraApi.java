/*
 * Wraps three camera calls as asynchronous POSTs through the shared ApiInvoker: the
 * video-verification list under a service-type path segment, and reading and writing camera
 * settings at fixed paths. Each sends its params object as the JSON body, adds the client headers
 * and hands the parsed response, or an error, to the given listeners.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.CameraSettingsParams;
import io.swagger.client.model.CameraSettingsResponse;
import io.swagger.client.model.CameraSettingsSetResponse;
import io.swagger.client.model.CameraSettingsUpdateParams;
import io.swagger.client.model.VideoverificationListParams;
import io.swagger.client.model.VideoverificationListResponse;

public class CameraApi {
  /**
   * Captured when the instance is built; every call below prepends it to its path.
   */
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /{service-type}/videoverificationList.json with the params as JSON body, answered with VideoverificationListResponse. */
  public void videoverificationList (String serviceType, String xVendorId, VideoverificationListParams videoverificationListParams, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<VideoverificationListResponse> responseListener, final Response.ErrorListener errorListener) {
    // serviceType is percent-encoded before it replaces the placeholder, e.g. "a b" gives
    // "/a%20b/videoverificationList.json"; since '$' and '\' are encoded too, replaceAll never
    // meets its special replacement characters.
    String path = "/{service-type}/videoverificationList.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    apiInvoker.invokeAPI(basePath, path, "POST", videoverificationListParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), VideoverificationListResponse.class, responseListener, errorListener);
  }

  /** POST /cameraSettingsGet.json with the params as JSON body, answered with CameraSettingsResponse. */
  public void cameraSettingsGet (CameraSettingsParams cameraSettingsParams, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<CameraSettingsResponse> responseListener, final Response.ErrorListener errorListener) {
    // Unlike videoverificationList, the settings calls take the params first and have no
    // service-type segment.
    String path = "/cameraSettingsGet.json";
    apiInvoker.invokeAPI(basePath, path, "POST", cameraSettingsParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), CameraSettingsResponse.class, responseListener, errorListener);
  }

  /** POST /cameraSettingsSet.json with the params as JSON body, answered with CameraSettingsSetResponse. */
  public void cameraSettingsSet (CameraSettingsUpdateParams cameraSettingsUpdateParams, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<CameraSettingsSetResponse> responseListener, final Response.ErrorListener errorListener) {
    String path = "/cameraSettingsSet.json";
    // If the update params cannot be serialized, errorListener hears of it before anything is
    // queued.
    apiInvoker.invokeAPI(basePath, path, "POST", cameraSettingsUpdateParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), CameraSettingsSetResponse.class, responseListener, errorListener);
  }
}

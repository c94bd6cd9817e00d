/*
 * Groups four POST calls made through the shared ApiInvoker: photo-variant requests and media
 * removal under the escaped service-type segment, and reading and updating the camera subscription
 * at fixed paths. Each sends its params as the JSON body with the client headers; three answer
 * with Success and cameraSubscriptionGet with CameraSubscriptionResponse.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.CameraSubscriptionParams;
import io.swagger.client.model.CameraSubscriptionResponse;
import io.swagger.client.model.CameraSubscriptionUpdateParams;
import io.swagger.client.model.GetPhotoParams;
import io.swagger.client.model.MediaRemoveParams;
import io.swagger.client.model.Success;

public class JA100Api {
  /**
   * Fixed from Request.getUrl() when the instance is created.
   */
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /{service-type}/photoVariantGet.json with the params as JSON body, answered with Success. */
  public void photoVariantGet (GetPhotoParams getPhotoParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    // getPhotoParams comes first and serviceType second; mediaRemove below orders its arguments
    // differently.
    String path = "/{service-type}/photoVariantGet.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    apiInvoker.invokeAPI(basePath, path, "POST", getPhotoParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }

  /** POST /{service-type}/mediaRemove.json with the params as JSON body, answered with Success. */
  public void mediaRemove (String xVendorId, String serviceType, MediaRemoveParams mediaRemoveParams, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    // mediaRemove takes xVendorId before serviceType; both are Strings, so swapping them still
    // compiles and only changes the URL segment and the x-vendor-id header.
    String path = "/{service-type}/mediaRemove.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    apiInvoker.invokeAPI(basePath, path, "POST", mediaRemoveParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }

  /** POST /cameraSubscriptionGet.json with the params as JSON body, answered with CameraSubscriptionResponse. */
  public void cameraSubscriptionGet (CameraSubscriptionParams cameraSubscriptionParams, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<CameraSubscriptionResponse> responseListener, final Response.ErrorListener errorListener) {
    // The subscription calls have no service-type segment; the path is appended to basePath as it
    // stands.
    String path = "/cameraSubscriptionGet.json";
    apiInvoker.invokeAPI(basePath, path, "POST", cameraSubscriptionParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), CameraSubscriptionResponse.class, responseListener, errorListener);
  }

  /** POST /cameraSubscriptionSet.json with the params as JSON body, answered with Success. */
  public void cameraSubscriptionSet (CameraSubscriptionUpdateParams cameraSubscriptionUpdateParams, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    String path = "/cameraSubscriptionSet.json";
    // A null update params object gives a POST with no body, since serialize returns null for it.
    apiInvoker.invokeAPI(basePath, path, "POST", cameraSubscriptionUpdateParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }
}

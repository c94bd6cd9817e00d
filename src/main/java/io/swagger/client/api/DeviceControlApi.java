/*
 * Asks for a photo to be taken: posts MakePhotoParams as JSON to a path carrying the escaped
 * service type, and reports a Success body or an error to the listeners.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.MakePhotoParams;
import io.swagger.client.model.Success;

public class DeviceControlApi {
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /{service-type}/makePhoto.json with the params as JSON body, answered with Success. */
  public void makePhoto (String serviceType, String xVendorId, MakePhotoParams makePhotoParams, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    // Escaping happens before substitution, so a service type containing '/' becomes %2F and stays
    // one path segment.
    String path = "/{service-type}/makePhoto.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    apiInvoker.invokeAPI(basePath, path, "POST", makePhotoParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }
}

/*
 * Requests the service list: one POST of ServiceListParams as JSON to a fixed path through the
 * shared ApiInvoker, delivering a ServiceListResponse or an error to the listeners.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.ServiceListParams;
import io.swagger.client.model.ServiceListResponse;

public class DefaultApi {
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /serviceListGet.json with the params as JSON body, answered with ServiceListResponse. */
  public void serviceListGet (String xVendorId, ServiceListParams serviceListParams, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<ServiceListResponse> responseListener, final Response.ErrorListener errorListener) {
    // No service-type segment here; the vendor id comes before the params in the argument list.
    String path = "/serviceListGet.json";
    apiInvoker.invokeAPI(basePath, path, "POST", serviceListParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), ServiceListResponse.class, responseListener, errorListener);
  }
}

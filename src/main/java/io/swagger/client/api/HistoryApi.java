/*
 * Fetches event history: posts EventHistoryGetParams as JSON under the escaped service-type path,
 * with the usual client headers plus an optional namespace header, and parses the answer as
 * EventHistoryGetResponse.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.EventHistoryGetParams;
import io.swagger.client.model.EventHistoryGetResponse;

import java.util.Map;

public class HistoryApi {
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /{service-type}/eventHistoryGet.json with the params as JSON body, answered with EventHistoryGetResponse. */
  public void eventHistoryGet (EventHistoryGetParams eventHistoryGetParams, String serviceType, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, String xClientNamespace, final Response.Listener<EventHistoryGetResponse> responseListener, final Response.ErrorListener errorListener) {
    String path = "/{service-type}/eventHistoryGet.json".replaceAll("\\{service-type\\}", ApiInvoker.escapeString(serviceType));
    // clientHeaders returns a new map on each call, so adding to it here touches no shared state.
    Map<String, String> headerParams = ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice);
    // The namespace header is left out when null and, unlike the other headers, is put without
    // parameterToString.
    if (xClientNamespace != null)
      headerParams.put("x-client-namespace", xClientNamespace);
    apiInvoker.invokeAPI(basePath, path, "POST", eventHistoryGetParams, headerParams, EventHistoryGetResponse.class, responseListener, errorListener);
  }
}

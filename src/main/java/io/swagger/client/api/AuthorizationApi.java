/*
 * Sends the conditions-approval call: the given params go as the JSON body of a POST through the
 * shared ApiInvoker, with client headers built from vendor id, client version, client device and
 * an optional mock-response code.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.ApproveConditionsParams;
import io.swagger.client.model.Success;

public class AuthorizationApi {
  /**
   * Read once when the object is built, so a later change of Request's URL does not reach it.
   */
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /conditionsApprove.json with the params as JSON body, answered with Success. */
  public void conditionsApprove (String xVendorId, ApproveConditionsParams approveConditionsParams, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    String path = "/conditionsApprove.json";
    apiInvoker.invokeAPI(basePath, path, "POST", approveConditionsParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), Success.class, responseListener, errorListener);
  }
}

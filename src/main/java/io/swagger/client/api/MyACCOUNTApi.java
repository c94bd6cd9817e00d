/*
 * Account calls through the shared ApiInvoker: one POST lists the user's products with no request
 * body, the other posts PaymentLinkParams as JSON and parses a PaymentLinkResponse; both use fixed
 * paths and the client headers.
 */
package io.swagger.client.api;

import com.android.volley.Response;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiInvoker;
import io.swagger.client.model.PaymentLinkParams;
import io.swagger.client.model.PaymentLinkResponse;
import io.swagger.client.model.UserProductListResponse;

public class MyACCOUNTApi {
  String basePath = Request.getUrl();
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  /** POST /userProductListGet.json, answered with UserProductListResponse. */
  public void userProductListGet (String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<UserProductListResponse> responseListener, final Response.ErrorListener errorListener) {
    String path = "/userProductListGet.json";
    // The body is null, so serialize yields null, createRequest builds no body bytes, and the
    // request still goes out as a POST declared as application/json.
    apiInvoker.invokeAPI(basePath, path, "POST", null, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), UserProductListResponse.class, responseListener, errorListener);
  }

  /** POST /paymentLinkGet.json with the params as JSON body, answered with PaymentLinkResponse. */
  public void paymentLingGet (PaymentLinkParams paymentLinkParams, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<PaymentLinkResponse> responseListener, final Response.ErrorListener errorListener) {
    String path = "/paymentLinkGet.json";
    // Same shape as above, but the params are serialized to UTF-8 JSON and sent as the body.
    apiInvoker.invokeAPI(basePath, path, "POST", paymentLinkParams, ApiInvoker.clientHeaders(xVendorId, xMockResponse, xClientVersion, xClientDevice), PaymentLinkResponse.class, responseListener, errorListener);
  }
}

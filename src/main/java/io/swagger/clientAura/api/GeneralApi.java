/*
 * Builds the paths and headers for the device endpoints of the Aura API and hands each call to one
 * ApiClient. Every method is asynchronous except updateCircuit, which blocks until the PUT
 * completes, fails or times out. Device ids go into the path in decimal, and circuit ids are
 * percent-escaped first.
 */
package io.swagger.clientAura.api;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiClient;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.model.CircuitSetParams;
import io.swagger.clientAura.model.Connection;
import io.swagger.clientAura.model.Device;
import io.swagger.clientAura.model.Info;
import io.swagger.clientAura.model.Mode;

import java.util.HashMap;
import java.util.Map;

public class GeneralApi {
  private ApiClient apiClient;

  public GeneralApi() {
    // Creates a private ApiClient, which captures the app's base URL at this moment.
    this(new ApiClient());
  }

  public GeneralApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * Null arguments are put in the map, but ApiClient skips null values, so those headers fall back
   * to the app defaults or are not sent; xMockResponse 200 travels as "200".
   */
  private static Map<String, String> headers(String xVendorId, Integer xMockResponse, String acceptLanguage) {
    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("x-vendor-id", xVendorId);
    headerParams.put("x-mock-response", xMockResponse == null ? null : xMockResponse.toString());
    headerParams.put("Accept-Language", acceptLanguage);
    return headerParams;
  }

  /**
   * rest must start with a slash: path(42, "/info.json") gives "/aura/42/info.json".
   */
  private String path(long deviceId, String rest) {
    return "/aura/" + deviceId + rest;
  }

  /** GET /aura/{device-id}/device.json: the device with its circuits, mode and connection. */
  public void getDeviceAsync(long deviceId, String xVendorId, Integer xMockResponse, String acceptLanguage, ApiCallback<Device> callback) throws ApiException {
    apiClient.executeAsync("GET", path(deviceId, "/device.json"), new HashMap<String, String>(), null, headers(xVendorId, xMockResponse, acceptLanguage), Device.class, callback);
  }

  /** GET /aura/{device-id}/info.json */
  public void getInfoAsync(long deviceId, Integer xMockResponse, String acceptLanguage, ApiCallback<Info> callback) throws ApiException {
    // Passes a null vendor id, as the connection call does, so x-vendor-id can only come from the
    // app defaults.
    apiClient.executeAsync("GET", path(deviceId, "/info.json"), new HashMap<String, String>(), null, headers(null, xMockResponse, acceptLanguage), Info.class, callback);
  }

  /** GET /aura/{device-id}/connection.json */
  public void getConnectionAsync(long deviceId, Integer xMockResponse, String acceptLanguage, ApiCallback<Connection> callback) throws ApiException {
    apiClient.executeAsync("GET", path(deviceId, "/connection.json"), new HashMap<String, String>(), null, headers(null, xMockResponse, acceptLanguage), Connection.class, callback);
  }

  /** PUT /aura/{device-id}/circuits/{circuit-id}.json with the changed circuit fields; no response body. */
  public void updateCircuit(long deviceId, String circuitId, CircuitSetParams circuitSetParams, String acceptLanguage) throws ApiException {
    // The circuit id is escaped so it stays one path segment: "a/b c" becomes "a%2Fb%20c". With a
    // null return type the reply body is ignored; the method returns normally on a Volley success
    // and throws ApiException otherwise.
    apiClient.execute("PUT", path(deviceId, "/circuits/" + apiClient.escapeString(circuitId) + ".json"), new HashMap<String, String>(), circuitSetParams, headers(null, null, acceptLanguage), null);
  }

  public void updateCircuitAsync(long deviceId, String circuitId, CircuitSetParams circuitSetParams, String acceptLanguage, ApiCallback<Void> callback) throws ApiException {
    // On success the callback receives a null result.
    apiClient.executeAsync("PUT", path(deviceId, "/circuits/" + apiClient.escapeString(circuitId) + ".json"), new HashMap<String, String>(), circuitSetParams, headers(null, null, acceptLanguage), null, callback);
  }

  /** PUT /aura/{device-id}/mode.json with the desired mode; answered with the resulting Mode. */
  public void setModeAsync(long deviceId, Mode mode, ApiCallback<Mode> callback) throws ApiException {
    // Sends no per-call headers, so only the app defaults apply.
    apiClient.executeAsync("PUT", path(deviceId, "/mode.json"), new HashMap<String, String>(), mode, headers(null, null, null), Mode.class, callback);
  }
}

/*
 * Fetches the graph sources of a device and the points of one graph, both asynchronously through
 * the ApiClient given at construction. Unlike GeneralApi it has no constructor that makes its own
 * client.
 */
package io.swagger.clientAura.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.clientAura.ApiCallback;
import io.swagger.clientAura.ApiClient;
import io.swagger.clientAura.ApiException;
import io.swagger.clientAura.model.DataSource;
import io.swagger.clientAura.model.Graph;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.OffsetDateTime;

public class GraphsApi {
  private ApiClient apiClient;

  public GraphsApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  private static Map<String, String> headers(Integer xMockResponse, String acceptLanguage) {
    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("x-mock-response", xMockResponse == null ? null : xMockResponse.toString());
    headerParams.put("Accept-Language", acceptLanguage);
    return headerParams;
  }

  /** GET /aura/{device-id}/graphs/dataSources.json: the graphs (circuits, appliances) of a device. */
  public void getDataSourcesAsync(long deviceId, Integer xMockResponse, String acceptLanguage, ApiCallback<List<DataSource>> callback) throws ApiException {
    // The TypeToken subclass keeps the generic type, so Gson builds DataSource objects rather than
    // untyped maps.
    apiClient.executeAsync("GET", "/aura/" + deviceId + "/graphs/dataSources.json", new HashMap<String, String>(), null, headers(xMockResponse, acceptLanguage),
        new TypeToken<List<DataSource>>(){}.getType(), callback);
  }

  /** GET /aura/{device-id}/graphs/{port-id}.json?from=&to=&points=: the points of one graph, times in ISO 8601. */
  public void getGraphAsync(long deviceId, String portId, OffsetDateTime from, OffsetDateTime to, Integer points, Integer xMockResponse, String acceptLanguage, ApiCallback<Graph> callback) throws ApiException {
    Map<String, String> queryParams = new HashMap<String, String>();
    // toString gives the ISO-8601 form with offset, which ApiClient then escapes, so an offset
    // "+01:00" travels as "%2B01%3A00"; a null bound is left out of the query.
    queryParams.put("from", from == null ? null : from.toString());
    queryParams.put("to", to == null ? null : to.toString());
    queryParams.put("points", points == null ? null : points.toString());
    // portId is escaped, so it stays one path segment.
    apiClient.executeAsync("GET", "/aura/" + deviceId + "/graphs/" + apiClient.escapeString(portId) + ".json", queryParams, null, headers(xMockResponse, acceptLanguage), Graph.class, callback);
  }
}

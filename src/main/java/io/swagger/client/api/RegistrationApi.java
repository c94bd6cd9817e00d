/*
 * Wraps five POST endpoints of a registration service: account check, account creation,
 * registration, registration finish and user data storage. Each endpoint has a blocking form and a
 * listener-based form. Every method builds the same request: the params object as the JSON body,
 * header values in a map, empty query and form collections, "application/json" as the content type
 * and the "ApiKey" auth name. It then passes all of this, with basePath, to the invoker in
 * apiInvoker. Blocking forms turn the returned string into the model type with
 * ApiInvoker.deserialize and map Volley network failures to ApiException carrying the HTTP status.
 * Listener forms do the same conversion inside callbacks and route failures to the caller's error
 * listener.
 */
package io.swagger.client.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.ApiException;
import io.swagger.client.ApiInvoker;
import io.swagger.client.Pair;
import io.swagger.client.model.RegistrationAccountCheckParams;
import io.swagger.client.model.RegistrationAccountCreateParams;
import io.swagger.client.model.RegistrationCreateParams;
import io.swagger.client.model.RegistrationCreateResponse;
import io.swagger.client.model.RegistrationFinishParams;
import io.swagger.client.model.RegistrationFinishSuccess;
import io.swagger.client.model.RegistrationUserDataParams;
import io.swagger.client.model.RegistrationUserDataResponse;
import io.swagger.client.model.Success;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Keeps no per-request state. Every method builds its own local maps and lists, so basePath and
 * apiInvoker are the only values shared between calls on one instance.
 */
public class RegistrationApi {
  /**
   * Evaluated once, when an instance is constructed, so later changes to what Request.getUrl()
   * returns are not seen by this object. Use setBasePath to point an existing instance elsewhere.
   */
  String basePath = Request.getUrl();
  /**
   * Captured from ApiInvoker.getInstance() at construction. All ten request methods call invokeAPI
   * on this field, while deserialize and parameterToString are called statically on the class.
   */
  ApiInvoker apiInvoker = ApiInvoker.getInstance();

  public void addHeader(String key, String value) {
    // Puts the header on the invoker rather than on this object, so it is not tied to any one
    // endpoint method here. The per-call headers such as x-vendor-id are passed separately through
    // headerParams on each request.
    getInvoker().addDefaultHeader(key, value);
  }

  public ApiInvoker getInvoker() {
    // Returns the same invoker object the request methods use, so settings changed through it are
    // in place for their later calls.
    return apiInvoker;
  }

  public String getBasePath() {
    // Read by every request method at call time, not copied at construction of the request, so it
    // reflects the most recent setBasePath.
    return basePath;
  }

  public void setBasePath(String basePath) {
    // Not validated or normalised. The value is passed unchanged to invokeAPI next to an endpoint
    // path such as "/oem/registrationCreate.json" on each later call.
    this.basePath = basePath;
  }

  /**
   * 
   * 
   * @param registrationAccountCheckParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @return Success
   */
  public Success checkAccountCredentials (RegistrationAccountCheckParams registrationAccountCheckParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The params object itself becomes the request body. It is handed to invokeAPI as an Object
    // and is not serialized in this class.
    Object postBody = registrationAccountCheckParams;

    // verify the required parameter 'registrationAccountCheckParams' is set
    if (registrationAccountCheckParams == null) {
       new VolleyError("Missing the required parameter 'registrationAccountCheckParams' when calling checkAccountCredentials", new ApiException(400, "Missing the required parameter 'registrationAccountCheckParams' when calling checkAccountCredentials"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling checkAccountCredentials", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling checkAccountCredentials"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling checkAccountCredentials", new ApiException(400, "Missing the required parameter 'xVendorId' when calling checkAccountCredentials"));
    }
    
    // create path and map variables
    String path = "/oem/registrationAccountCheck.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // Filled below with one entry per header. A HashMap keeps no insertion order, so the map
    // itself does not fix the order of the headers.
    Map<String, String> headerParams = new HashMap<String, String>();
    // Stays empty for this endpoint but is still passed because invokeAPI takes a form map in its
    // signature.
    Map<String, String> formParams = new HashMap<String, String>();

        // Accept-Language, x-client-version, x-client-device and x-vendor-id are put without a
        // null check; x-mock-response is the only header that is skipped when its argument is
        // absent.
        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // A null Integer leaves the x-mock-response header out of the map entirely. Any non-null value
  // is converted with parameterToString like the other headers.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    // The array holds exactly one entry, so this branch always runs and contentType becomes
    // "application/json". The else branch would pick the same value if the array were emptied.
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    // With contentType "application/json" the startsWith test is false, so httpEntity is postBody,
    // the params object. Only a multipart/form-data type would swap in a freshly built multipart
    // entity.
    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    // Passed to invokeAPI as the list of authentication names for this request.
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Blocking call: this thread waits until invokeAPI returns the response body as a string or
      // throws one of the declared exceptions.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames);
      // A null body yields a null result without calling deserialize, so callers must check for
      // null as well as catch exceptions.
      if(response != null){
         // The cast target matches the class passed as the third argument, so deserialize is asked
         // to build exactly the type that is returned.
         return (Success) ApiInvoker.deserialize(response, "", Success.class);
      }
      else {
         return null;
      }
    } catch (ApiException ex) {
         // ApiException, InterruptedException and TimeoutException leave unchanged; only
         // ExecutionException is inspected and possibly converted.
         throw ex;
    } catch (InterruptedException ex) {
         throw ex;
    } catch (ExecutionException ex) {
      // Only a VolleyError cause that carries a network response is converted. For example, a
      // reply with status 401 becomes ApiException(401, message) for the caller.
      if(ex.getCause() instanceof VolleyError) {
        VolleyError volleyError = (VolleyError)ex.getCause();
        if (volleyError.networkResponse != null) {
          // The status code comes from the server reply attached to the VolleyError and the
          // message from the VolleyError itself.
          throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
        }
      }
      // Reached when the cause is not a VolleyError or has no networkResponse, for example when no
      // reply arrived. The caller then receives the original ExecutionException.
      throw ex;
    } catch (TimeoutException ex) {
      throw ex;
    }
  }
  /**
   * (asynchronously)
   * 
   * @param registrationAccountCheckParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @param responseListener Listener for a successful response
   * @param errorListener Error listener, which receives a VolleyError
   */
  public void checkAccountCredentials (RegistrationAccountCheckParams registrationAccountCheckParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    // Same body handling as the blocking form: the params object is passed through as the request
    // body.
    Object postBody = registrationAccountCheckParams;

    // verify the required parameter 'registrationAccountCheckParams' is set
    if (registrationAccountCheckParams == null) {
       new VolleyError("Missing the required parameter 'registrationAccountCheckParams' when calling checkAccountCredentials", new ApiException(400, "Missing the required parameter 'registrationAccountCheckParams' when calling checkAccountCredentials"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling checkAccountCredentials", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling checkAccountCredentials"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling checkAccountCredentials", new ApiException(400, "Missing the required parameter 'xVendorId' when calling checkAccountCredentials"));
    }
    
    // create path and map variables
    String path = "/oem/registrationAccountCheck.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        // Headers are built exactly as in the blocking checkAccountCredentials, so both forms send
        // the same set for the same arguments.
        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Omitted from the map when null, as in the blocking form.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    // Always takes this branch, giving "application/json" as the content type.
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    // Resolves to postBody because the content type is not multipart.
    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Returns immediately after handing over the request. The two listeners created here run
      // later when the request completes, and this method produces no result of its own.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
             try {
                // Deserialization runs inside the callback, so a parse failure cannot reach the
                // original caller as a thrown exception. It is reported through errorListener
                // instead.
                responseListener.onResponse((Success) ApiInvoker.deserialize(response, "", Success.class));
             } catch(ApiException ex) {
                // Wraps the ApiException as the cause of a new VolleyError, so the caller's
                // ErrorListener, which only takes VolleyError, can still reach the original
                // exception through getCause.
                errorListener.onErrorResponse(new VolleyError(ex));
             }
          }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
             // Network errors reach the caller unchanged here, with no status-code conversion like
             // the one in the blocking form.
             errorListener.onErrorResponse(error);
           }
       });
    } catch (ApiException ex) {
       // An ApiException thrown by invokeAPI itself, before any callback is set up, is delivered
       // on the calling thread, so errorListener can run before this method returns.
       errorListener.onErrorResponse(new VolleyError(ex));
    }
  }

  /**
   * 
   * 
   * @param registrationAccountCreateParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @return Success
   */
  public Success createAccount (RegistrationAccountCreateParams registrationAccountCreateParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The account-create params object is sent as the JSON body without change.
    Object postBody = registrationAccountCreateParams;

    // verify the required parameter 'registrationAccountCreateParams' is set
    if (registrationAccountCreateParams == null) {
       new VolleyError("Missing the required parameter 'registrationAccountCreateParams' when calling createAccount", new ApiException(400, "Missing the required parameter 'registrationAccountCreateParams' when calling createAccount"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling createAccount", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling createAccount"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling createAccount", new ApiException(400, "Missing the required parameter 'xVendorId' when calling createAccount"));
    }
    
    // create path and map variables
    String path = "/oem/registrationAccountCreate.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    // Header handling below matches checkAccountCredentials; only the endpoint path and body type
    // differ.
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Skipped when null; any value is stringified by parameterToString.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    // Single-entry array, so contentType is always "application/json" here.
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    // Not multipart, so the params object is used as the entity.
    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Blocks until the POST to the account-create path returns or fails.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames);
      // A null body gives a null Success rather than an exception.
      if(response != null){
         return (Success) ApiInvoker.deserialize(response, "", Success.class);
      }
      else {
         return null;
      }
    } catch (ApiException ex) {
         throw ex;
    } catch (InterruptedException ex) {
         throw ex;
    } catch (ExecutionException ex) {
      // Same conversion as in checkAccountCredentials: a VolleyError with a network response
      // becomes an ApiException with that response's status code.
      if(ex.getCause() instanceof VolleyError) {
        VolleyError volleyError = (VolleyError)ex.getCause();
        if (volleyError.networkResponse != null) {
          throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
        }
      }
      // Causes without a network response still propagate as the original ExecutionException.
      throw ex;
    } catch (TimeoutException ex) {
      throw ex;
    }
  }
  /**
   * (asynchronously)
   * 
   * @param registrationAccountCreateParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @param responseListener Listener for a successful response
   * @param errorListener Error listener, which receives a VolleyError
   */
  public void createAccount (RegistrationAccountCreateParams registrationAccountCreateParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<Success> responseListener, final Response.ErrorListener errorListener) {
    // Body and headers are prepared as in the blocking createAccount.
    Object postBody = registrationAccountCreateParams;

    // verify the required parameter 'registrationAccountCreateParams' is set
    if (registrationAccountCreateParams == null) {
       new VolleyError("Missing the required parameter 'registrationAccountCreateParams' when calling createAccount", new ApiException(400, "Missing the required parameter 'registrationAccountCreateParams' when calling createAccount"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling createAccount", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling createAccount"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling createAccount", new ApiException(400, "Missing the required parameter 'xVendorId' when calling createAccount"));
    }
    
    // create path and map variables
    String path = "/oem/registrationAccountCreate.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Optional header: left out when xMockResponse is null.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Non-blocking: completion is reported only through the listeners passed here.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
             try {
                // A body that fails to deserialize into Success is reported through errorListener
                // instead of responseListener.
                responseListener.onResponse((Success) ApiInvoker.deserialize(response, "", Success.class));
             } catch(ApiException ex) {
                errorListener.onErrorResponse(new VolleyError(ex));
             }
          }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
             // Forwards the Volley error as received, without passing it through ErrorHandler.
             errorListener.onErrorResponse(error);
           }
       });
    } catch (ApiException ex) {
       // Covers an ApiException thrown synchronously by invokeAPI; it is wrapped so that the
       // listener still receives a VolleyError.
       errorListener.onErrorResponse(new VolleyError(ex));
    }
  }

  /**
   * Register to a service
   * 
   * @param registrationCreateParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @return RegistrationCreateResponse
   */
  public RegistrationCreateResponse register (RegistrationCreateParams registrationCreateParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The registration params object is passed through as the request body.
    Object postBody = registrationCreateParams;

    // verify the required parameter 'registrationCreateParams' is set
    if (registrationCreateParams == null) {
       new VolleyError("Missing the required parameter 'registrationCreateParams' when calling register", new ApiException(400, "Missing the required parameter 'registrationCreateParams' when calling register"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling register", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling register"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling register", new ApiException(400, "Missing the required parameter 'xVendorId' when calling register"));
    }
    
    // create path and map variables
    String path = "/oem/registrationCreate.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Only x-mock-response depends on its argument being non-null; the other four headers are always
  // put.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    // contentType resolves to "application/json" because the array is never empty.
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    // Not multipart, so the params object itself is the entity.
    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Blocks until the registration endpoint replies or the invoker throws.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames);
      if(response != null){
         // The response string is turned into a RegistrationCreateResponse; the cast matches the
         // class passed to deserialize.
         return (RegistrationCreateResponse) ApiInvoker.deserialize(response, "", RegistrationCreateResponse.class);
      }
      else {
         // Null body gives a null result; callers must handle it.
         return null;
      }
    } catch (ApiException ex) {
         throw ex;
    } catch (InterruptedException ex) {
         throw ex;
    } catch (ExecutionException ex) {
      // A VolleyError cause with a server response becomes an ApiException with that status code.
      // For example, status 409 is rethrown as ApiException(409, message).
      if(ex.getCause() instanceof VolleyError) {
        VolleyError volleyError = (VolleyError)ex.getCause();
        if (volleyError.networkResponse != null) {
          throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
        }
      }
      // Anything else, including a VolleyError with no networkResponse, propagates as the original
      // ExecutionException.
      throw ex;
    } catch (TimeoutException ex) {
      throw ex;
    }
  }
  /**
   * Register to a service (asynchronously)
   * 
   * @param registrationCreateParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @param responseListener Listener for a successful response
   * @param errorListener Error listener, which receives a VolleyError
   */
  public void register (RegistrationCreateParams registrationCreateParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<RegistrationCreateResponse> responseListener, final Response.ErrorListener errorListener) {
    // Same body and header construction as the blocking register.
    Object postBody = registrationCreateParams;

    // verify the required parameter 'registrationCreateParams' is set
    if (registrationCreateParams == null) {
       new VolleyError("Missing the required parameter 'registrationCreateParams' when calling register", new ApiException(400, "Missing the required parameter 'registrationCreateParams' when calling register"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling register", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling register"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling register", new ApiException(400, "Missing the required parameter 'xVendorId' when calling register"));
    }
    
    // create path and map variables
    String path = "/oem/registrationCreate.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Omitted from the map when null.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Returns at once; the result arrives only through responseListener or errorListener.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
             try {
                // Deserialization into RegistrationCreateResponse happens on the callback, and any
                // ApiException it throws goes to errorListener.
                responseListener.onResponse((RegistrationCreateResponse) ApiInvoker.deserialize(response, "", RegistrationCreateResponse.class));
             } catch(ApiException ex) {
                errorListener.onErrorResponse(new VolleyError(ex));
             }
          }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
             // Unlike checkAccountCredentials, createAccount and storeData, this error path first
             // passes the error through ErrorHandler.parseNetworkError. The caller receives that
             // method's result rather than the raw Volley error.
             VolleyError parsedError = ErrorHandler.parseNetworkError(error);
             errorListener.onErrorResponse(parsedError);
           }
       });
    } catch (ApiException ex) {
       // Synchronous failures from invokeAPI are wrapped and delivered to errorListener before
       // this method returns.
       errorListener.onErrorResponse(new VolleyError(ex));
    }
  }

  /**
   * 
   * 
   * @param registrationFinishParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @return RegistrationFinishSuccess
   */
  public RegistrationFinishSuccess registrationFinish (RegistrationFinishParams registrationFinishParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The finish params object becomes the JSON body as is.
    Object postBody = registrationFinishParams;

    // verify the required parameter 'registrationFinishParams' is set
    if (registrationFinishParams == null) {
       new VolleyError("Missing the required parameter 'registrationFinishParams' when calling registrationFinish", new ApiException(400, "Missing the required parameter 'registrationFinishParams' when calling registrationFinish"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling registrationFinish", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling registrationFinish"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling registrationFinish", new ApiException(400, "Missing the required parameter 'xVendorId' when calling registrationFinish"));
    }
    
    // create path and map variables
    String path = "/oem/registrationFinish.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Left out when null; every other header is put regardless of its value.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    // Always picks the single entry, "application/json".
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    // Resolves to postBody because the content type does not start with multipart/form-data.
    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Blocking POST to the registration-finish path.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames);
      if(response != null){
         // Deserialized into RegistrationFinishSuccess; the cast matches the class argument.
         return (RegistrationFinishSuccess) ApiInvoker.deserialize(response, "", RegistrationFinishSuccess.class);
      }
      else {
         return null;
      }
    } catch (ApiException ex) {
         throw ex;
    } catch (InterruptedException ex) {
         throw ex;
    } catch (ExecutionException ex) {
      // Converts only a VolleyError cause that has a network response, keeping its HTTP status
      // code in the ApiException.
      if(ex.getCause() instanceof VolleyError) {
        VolleyError volleyError = (VolleyError)ex.getCause();
        if (volleyError.networkResponse != null) {
          throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
        }
      }
      // Otherwise the ExecutionException is rethrown unchanged.
      throw ex;
    } catch (TimeoutException ex) {
      throw ex;
    }
  }
  /**
   * (asynchronously)
   * 
   * @param registrationFinishParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @param responseListener Listener for a successful response
   * @param errorListener Error listener, which receives a VolleyError
   */
  public void registrationFinish (RegistrationFinishParams registrationFinishParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<RegistrationFinishSuccess> responseListener, final Response.ErrorListener errorListener) {
    // Request construction mirrors the blocking registrationFinish.
    Object postBody = registrationFinishParams;

    // verify the required parameter 'registrationFinishParams' is set
    if (registrationFinishParams == null) {
       new VolleyError("Missing the required parameter 'registrationFinishParams' when calling registrationFinish", new ApiException(400, "Missing the required parameter 'registrationFinishParams' when calling registrationFinish"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling registrationFinish", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling registrationFinish"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling registrationFinish", new ApiException(400, "Missing the required parameter 'xVendorId' when calling registrationFinish"));
    }
    
    // create path and map variables
    String path = "/oem/registrationFinish.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Optional header, skipped when null.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Non-blocking; the listeners below carry the outcome.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
             try {
                // A parse failure into RegistrationFinishSuccess is routed to errorListener.
                responseListener.onResponse((RegistrationFinishSuccess) ApiInvoker.deserialize(response, "", RegistrationFinishSuccess.class));
             } catch(ApiException ex) {
                errorListener.onErrorResponse(new VolleyError(ex));
             }
          }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
             // As in async register, the error goes through ErrorHandler.parseNetworkError, and
             // its return value, not the original error, is what errorListener receives.
             VolleyError parsedError = ErrorHandler.parseNetworkError(error);
             errorListener.onErrorResponse(parsedError);
           }
       });
    } catch (ApiException ex) {
       // Wraps an ApiException thrown before the request is queued so the listener still gets a
       // VolleyError.
       errorListener.onErrorResponse(new VolleyError(ex));
    }
  }

  /**
   * 
   * 
   * @param registrationUserDataParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @return RegistrationUserDataResponse
   */
  public RegistrationUserDataResponse storeData (RegistrationUserDataParams registrationUserDataParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
    // The user data params object is sent as the body without change.
    Object postBody = registrationUserDataParams;

    // verify the required parameter 'registrationUserDataParams' is set
    if (registrationUserDataParams == null) {
       new VolleyError("Missing the required parameter 'registrationUserDataParams' when calling storeData", new ApiException(400, "Missing the required parameter 'registrationUserDataParams' when calling storeData"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling storeData", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling storeData"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling storeData", new ApiException(400, "Missing the required parameter 'xVendorId' when calling storeData"));
    }
    
    // create path and map variables
    String path = "/oem/registrationUserDataSet.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Only this header is conditional on its argument.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    // Single entry, so contentType is "application/json".
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    // Not multipart, so the params object is the entity.
    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Blocking POST to the user-data path.
      String response = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames);
      if(response != null){
         // Deserialized into RegistrationUserDataResponse, matching the class argument.
         return (RegistrationUserDataResponse) ApiInvoker.deserialize(response, "", RegistrationUserDataResponse.class);
      }
      else {
         return null;
      }
    } catch (ApiException ex) {
         throw ex;
    } catch (InterruptedException ex) {
         throw ex;
    } catch (ExecutionException ex) {
      // A VolleyError cause with a server response becomes an ApiException carrying that status
      // code.
      if(ex.getCause() instanceof VolleyError) {
        VolleyError volleyError = (VolleyError)ex.getCause();
        if (volleyError.networkResponse != null) {
          throw new ApiException(volleyError.networkResponse.statusCode, volleyError.getMessage());
        }
      }
      // Other causes, or a VolleyError without networkResponse, are rethrown as the original
      // ExecutionException.
      throw ex;
    } catch (TimeoutException ex) {
      throw ex;
    }
  }
  /**
   * (asynchronously)
   * 
   * @param registrationUserDataParams JSON object with parameters
   * @param acceptLanguage Accept-Language header
   * @param xVendorId x-vendor-id header
   * @param xMockResponse x-mock-response header
   * @param xClientVersion x-client-version header
   * @param xClientDevice x-client-device header
   * @param responseListener Listener for a successful response
   * @param errorListener Error listener, which receives a VolleyError
   */
  public void storeData (RegistrationUserDataParams registrationUserDataParams, String acceptLanguage, String xVendorId, Integer xMockResponse, String xClientVersion, String xClientDevice, final Response.Listener<RegistrationUserDataResponse> responseListener, final Response.ErrorListener errorListener) {
    // Body and headers are built as in the blocking storeData.
    Object postBody = registrationUserDataParams;

    // verify the required parameter 'registrationUserDataParams' is set
    if (registrationUserDataParams == null) {
       new VolleyError("Missing the required parameter 'registrationUserDataParams' when calling storeData", new ApiException(400, "Missing the required parameter 'registrationUserDataParams' when calling storeData"));
    }
    
    // verify the required parameter 'acceptLanguage' is set
    if (acceptLanguage == null) {
       new VolleyError("Missing the required parameter 'acceptLanguage' when calling storeData", new ApiException(400, "Missing the required parameter 'acceptLanguage' when calling storeData"));
    }
    
    // verify the required parameter 'xVendorId' is set
    if (xVendorId == null) {
       new VolleyError("Missing the required parameter 'xVendorId' when calling storeData", new ApiException(400, "Missing the required parameter 'xVendorId' when calling storeData"));
    }
    
    // create path and map variables
    String path = "/oem/registrationUserDataSet.json".replaceAll("\\{format\\}","json");

    // query params
    List<Pair> queryParams = new ArrayList<Pair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

        headerParams.put("Accept-Language", ApiInvoker.parameterToString(acceptLanguage));
  // Skipped when null.
  if(xMockResponse != null)
      headerParams.put("x-mock-response", ApiInvoker.parameterToString(xMockResponse));
        headerParams.put("x-client-version", ApiInvoker.parameterToString(xClientVersion));
        headerParams.put("x-client-device", ApiInvoker.parameterToString(xClientDevice));
        headerParams.put("x-vendor-id", ApiInvoker.parameterToString(xVendorId));

    
    String contentType = "";
    String[] contentTypes = {
      "application/json"
    };
    if (contentTypes.length > 0){
      contentType = contentTypes[0];
    }
    else {
      contentType = "application/json";
    }


    Object httpEntity = contentType.startsWith("multipart/form-data") ? MultipartEntityBuilder.create().build() : postBody;
    String[] authNames = new String[] { "ApiKey" };

    try {
      // Returns immediately; the outcome is delivered only through the listeners.
      apiInvoker.invokeAPI(basePath, path, "POST", queryParams, httpEntity, headerParams, formParams, contentType, authNames, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
             try {
                // A body that cannot be deserialized into RegistrationUserDataResponse is reported
                // to errorListener.
                responseListener.onResponse((RegistrationUserDataResponse) ApiInvoker.deserialize(response, "", RegistrationUserDataResponse.class));
             } catch(ApiException ex) {
                errorListener.onErrorResponse(new VolleyError(ex));
             }
          }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
             // Passes the Volley error straight through, with no ErrorHandler step, as in
             // checkAccountCredentials and createAccount.
             errorListener.onErrorResponse(error);
           }
       });
    } catch (ApiException ex) {
       // Synchronous ApiException from invokeAPI is wrapped in a VolleyError and delivered before
       // this method returns.
       errorListener.onErrorResponse(new VolleyError(ex));
    }
  }

}

package io.swagger.clientAura;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of an asynchronous API call, either as a failure or as a deserialized
 * result, along with upload and download progress. The headers map each name to a list of values
 * because a response may repeat a header.
 */
public interface ApiCallback<T> {
    /**
     * This is called when the API call fails.
     *
     * @param e               The exception causing the failure
     * @param statusCode      Status code of the response
     * @param responseHeaders Headers of the response
     */
    void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    /**
     * This is called when the API call succeeded.
     *
     * @param result          The result deserialized from response
     * @param statusCode      Status code of the response
     * @param responseHeaders Headers of the response
     */
    void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);

    /**
     * This is called when the API upload processing.
     *
     * @param bytesWritten  bytes Written
     * @param contentLength content length of request body
     * @param done          write end
     */
    void onUploadProgress(long bytesWritten, long contentLength, boolean done);

    /**
     * This is called when the API download processing.
     *
     * @param bytesRead     bytes Read
     * @param contentLength content length of the response
     * @param done          Read end
     */
    void onDownloadProgress(long bytesRead, long contentLength, boolean done);
}

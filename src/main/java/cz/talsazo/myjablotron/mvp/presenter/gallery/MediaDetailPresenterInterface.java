/*
 * Callbacks through which a model returns a media detail response, tagged with the device's server
 * id, or an error.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import com.android.volley.VolleyError;

import io.swagger.client.model.MediaDetailGetResponse;

public interface MediaDetailPresenterInterface {

    void onDetailDataResponse(MediaDetailGetResponse allHistoryResponse, int deviceServerId);

    void onDetailDataError(VolleyError error);

}

/*
 * Callbacks that receive GalleryModel's data, update and error results; serverId lets receivers
 * drop replies meant for another device.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import com.android.volley.VolleyError;

import io.swagger.client.model.MediaGetResponse;

public interface GalleryModelPresenterInterface {

    void onGalleryDataResponse(MediaGetResponse response, int serverId);

    void onGalleryUpdateResponse(MediaGetResponse response, int serverId);

    void onGalleryDataError(VolleyError error, boolean isUpdate);
}

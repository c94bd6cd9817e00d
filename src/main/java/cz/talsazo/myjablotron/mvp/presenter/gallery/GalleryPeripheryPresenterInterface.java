/*
 * Callbacks for GalleryPeripheryModel results: the outcome of a take-photo request and of a record
 * update, each with its own error path.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import com.android.volley.VolleyError;

import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.Success;

public interface GalleryPeripheryPresenterInterface {

    void onMakePhotoResponse(Success response);

    void onMakePhotoError(VolleyError error);

    void onUpdateResponse(MediaGetResponse response, int serverId);

    void onUpdateError(VolleyError error);
}

/*
 * Backs a single-peripheral gallery screen. It asks GalleryPeripheryModel for a new photo of a
 * peripheral and for records newer than those the screen was opened with. The first and last
 * record timestamps and the first id come from the constructor and bound each update request. Date
 * and device filters come from the static GalleryModel state set by the filter dialog. Model
 * results return through GalleryPeripheryPresenterInterface and go straight to the view.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import android.util.Log;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.model.GalleryPeripheryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryPeripheryView;

import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.Success;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

public class GalleryPeripheryPresenter extends Presenter implements GalleryPeripheryPresenterInterface {


    private final String TAG = "GallPeripheryPresenter";
    private GalleryPeripheryView mView;
    private GalleryPeripheryModel mModel;

    /**
     * Millisecond timestamps bounding the shown records, formatted with Constants.formatIn for
     * requests; public and not final.
     */
    public long firstRecordTimestamp = 0;
    public String firstId = null;
    public long lastRecordTimestamp = 0;


    /**
     * The view must also implement DeviceInterface to give the model its device.
     */
    public GalleryPeripheryPresenter(GalleryPeripheryView view, long firstRecordTimestamp, long lastRecordTimestamp, String firstId) {

        mView = view;

        DeviceInterface devInterface = (DeviceInterface) view;
        mModel = new GalleryPeripheryModel(this, devInterface.getDevice());

        this.firstRecordTimestamp = firstRecordTimestamp;
        this.lastRecordTimestamp = lastRecordTimestamp;
        this.firstId = firstId;

    }

    @Override
    public void initialize() {

    }

    public void requestNewPhoto(VideoverificationlistresponseDataPeriphery periphery) {
        mModel.requestNewPhoto(periphery);
    }

    /**
     * Reads static model state, so the value is shared by all instances rather than tied to this
     * presenter.
     */
    public long getRequestTime() {
        return GalleryPeripheryModel.requestTime;
    }

    public String getObjectDeviceId() {
        return GalleryPeripheryModel.objectDeviceId;
    }

    /**
     * Requests up to 20 records between the first and last timestamps. With a date filter active,
     * the first timestamp and id also fill the third and fourth arguments; without one those are
     * null. The device filter is GalleryModel.selectedFilter either way.
     */
    public void requestUpdate() {

        if (GalleryModel.selectedDate != null) {
            mModel.getDataUpdate(
                    Constants.formatIn.format(firstRecordTimestamp),
                    firstId,
                    Constants.formatIn.format(firstRecordTimestamp),
                    firstId,
                    Constants.formatIn.format(lastRecordTimestamp),
                    20,
                    GalleryModel.selectedFilter
                    );
        } else {
            mModel.getDataUpdate(
                    Constants.formatIn.format(firstRecordTimestamp),
                    firstId,
                    null,
                    null,
                    Constants.formatIn.format(lastRecordTimestamp),
                    20,
                    GalleryModel.selectedFilter
                    );
        }

    }


    @Override
    public void onMakePhotoResponse(Success response) {
            mView.closeActivity();
    }

    @Override
    public void onMakePhotoError(VolleyError error) {
        // On failure the screen stays open; only the loader is hidden and the error logged.
        mView.hideLoader();
        Log.e(TAG, "onMakePhotoError: ", error);
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onUpdateResponse(MediaGetResponse response, int serverId) {
        mView.updateFragment(response, serverId);
    }

    @Override
    public void onUpdateError(VolleyError error) {

    }
}

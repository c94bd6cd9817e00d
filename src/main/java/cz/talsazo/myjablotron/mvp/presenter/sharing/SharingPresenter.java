/*
 * Connects the sharing screen to SharingModel. User actions go to the model together with the
 * current device's server id, and the response callbacks pass results on to SharingView. Each
 * successful create, update or remove closes the current screen and requests the sharing list
 * again, so the list is loaded both on initialize and after every change.
 */
package cz.talsazo.myjablotron.mvp.presenter.sharing;

import android.app.Activity;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.mvp.model.SharingModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.SharingView;

import io.swagger.client.model.ErrorMeta;
import io.swagger.client.model.SharingCreateParams;
import io.swagger.client.model.SharingCreateSettings;
import io.swagger.client.model.SharingListGetResponse;
import io.swagger.client.model.SharingPresetGetResponse;
import io.swagger.client.model.SharingUpdateParams;
import io.swagger.client.model.Success;

public class SharingPresenter extends Presenter implements SharingPresenterInterface{
    public static String TAG = SharingPresenter.class.getSimpleName();
    private DeviceInterface devInterface;
    private SharingModel mModel;
    private SharingView mView;

    /**
     * The activity is cast to DeviceInterface, so an activity that does not implement it throws
     * ClassCastException here. The model is given this presenter and the device as it is at
     * construction, while later requests read the device again for its server id.
     */
    public SharingPresenter(SharingView view, Activity activity){
        super();
        this.devInterface = (DeviceInterface) activity;
        this.mView = view;
        mModel = new SharingModel(this, devInterface.getDevice());

    }

    @Override
    public void initialize() {
        mModel.getSharingList(this.devInterface.getDevice().serverId);
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Hides the wait dialog, then passes the response and status to the view unchecked, so the
     * view decides how to treat a failed status.
     */
    @Override
    public void onGetSharingListGetResponse(SharingListGetResponse response, int status) {
        mView.dismissTransparentWaitDialog();
        mView.setUsers(response, status);
    }

    public void getPresetListForUser(long userId){
        mModel.sharingPresetList(this.devInterface.getDevice().serverId, userId);
    }

    @Override
    public void onGetSharingPresetResponse(SharingPresetGetResponse response, int status, long userId) {
        mView.onGetSharingPresetResponse(response, status, userId);
    }

    /**
     * After a create, the view goes back and the list is fetched again so it includes the change;
     * update and remove below follow the same order.
     */
    @Override
    public void onSharingCreateResponse(Success response) {
        mView.goBack();
        mModel.getSharingList(this.devInterface.getDevice().serverId);
    }

    @Override
    public void onSharingUpdateResponse(Success response) {
        mView.goBack();
        mModel.getSharingList(this.devInterface.getDevice().serverId);
    }

    @Override
    public void onSharingRemoveResponse(Success response) {
        mView.goBack();
        mModel.getSharingList(this.devInterface.getDevice().serverId);
    }

    public void onDeleteItem(long userId, boolean restoreDefaultSetting){
        mModel.sharingRemove(this.devInterface.getDevice().serverId, userId, restoreDefaultSetting);

    }

    public void onCreateItem(long userId, String locale, SharingCreateParams.SharingTypeEnum sharingType, SharingCreateSettings settings){

        mModel.sharingCreate(this.devInterface.getDevice().serverId, userId, locale, sharingType, settings);
    }

    public void onUpdateItem(long userId, SharingUpdateParams.SharingTypeEnum sharingType, SharingCreateSettings settings){
        mModel.sharingUpdate(this.devInterface.getDevice().serverId, userId, sharingType, settings);
    }


    /**
     * Dismisses the wait dialog and resets the saving-clone flag, so the view is not left blocked
     * after a failed request, then shows the messages in the given display type.
     */
    public void onErrorResponse (String[] errorList, ErrorMeta.DisplayTypeEnum displayType){
        mView.dismissTransparentWaitDialog();
        mView.showErrorMessage(errorList, displayType);
        mView.setSavingClone(false);
    }
}

/*
 * Sends sharing requests for a device to the server: listing who has access, creating, updating
 * and removing a user's sharing, and loading permission presets. Each public method builds its
 * params object, creates a SharingApi and calls it asynchronously, passing the device type in
 * upper case plus values from Utils. Success goes to the matching SharingPresenterInterface
 * callback, and every failure goes through onError. The presenter must implement
 * SharingPresenterInterface and the device must be non-null, because both are used without checks
 * when a request is built or a callback runs.
 */
package cz.talsazo.myjablotron.mvp.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ApiErrorMessageHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.sharing.SharingPresenterInterface;

import io.swagger.client.api.SharingApi;
import io.swagger.client.model.ErrorMeta;
import io.swagger.client.model.SharingCreateParams;
import io.swagger.client.model.SharingCreateSettings;
import io.swagger.client.model.SharingListGetParams;
import io.swagger.client.model.SharingListGetResponse;
import io.swagger.client.model.SharingPresetGetParams;
import io.swagger.client.model.SharingPresetGetResponse;
import io.swagger.client.model.SharingRemoveParams;
import io.swagger.client.model.SharingUpdateParams;
import io.swagger.client.model.Success;

public class SharingModel {
    public static final String TAG = "SharingModel";

    private Presenter mPresenter;
    /**
     * Never refilled after construction. Its type is read each time a request is built, and its
     * serverId is read inside some success callbacks.
     */
    private Device mDevice;

    public SharingModel(Presenter mPresenter, Device mDevice) {
        this.mPresenter = mPresenter;
        this.mDevice = mDevice;
    }

    // TODO functionality for paging and filtering users ( ? offset and limit ?)
    public void getSharingList(final long serviceId) {
        // The success callback sends mDevice.serverId with the list, not the serviceId argument.
        SharingApi api = new SharingApi();

        SharingListGetParams params = new SharingListGetParams();
        params.setServiceId(serviceId);

        api.serviceSharingList(params,
                mDevice.type.toString().toUpperCase(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                new Response.Listener<SharingListGetResponse>() {
                    @Override
                    public void onResponse(SharingListGetResponse response) {
                        SharingPresenterInterface facilityPresenterInterface =
                                (SharingPresenterInterface) mPresenter;
                        facilityPresenterInterface.onGetSharingListGetResponse(response, mDevice.serverId);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(volleyError);
                    }
                });
    }

    /**
     * permission is sent in its toString form, so it must be non-null; settings go into the params
     * unchanged.
     */
    public void sharingCreate(long serviceId, long setFromUser, String userLogin, SharingCreateParams.SharingTypeEnum permission, SharingCreateSettings settings) {
        SharingApi api = new SharingApi();

        SharingCreateParams params = new SharingCreateParams();
        params.setServiceId(serviceId);
        // A setFromUser of 0 means none and is sent as null. For example, 0 leaves the field null,
        // while 42 is sent as 42.
        if (setFromUser == 0) {
            params.setSetFromUser(null);
        } else {
            params.setSetFromUser(setFromUser);
        }
        params.setSharingType(permission.toString());
        params.setUserLogin(userLogin);
        params.setSettings(settings);

        api.serviceSharingCreate(params,
                mDevice.type.toString().toUpperCase(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                new Response.Listener<Success>() {
                    @Override
                    public void onResponse(Success response) {
                        SharingPresenterInterface facilityPresenterInterface =
                                (SharingPresenterInterface) mPresenter;
                        facilityPresenterInterface.onSharingCreateResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(volleyError);
                    }
                });
    }

    /**
     * removeSub goes into setRemoveSubordinalUsers unchanged. The presenter gets only the Success
     * result, with no echo of the user id.
     */
    public void sharingRemove(long serviceId, long user, boolean removeSub) {
        SharingApi api = new SharingApi();

        SharingRemoveParams params = new SharingRemoveParams();
        params.setServiceId(serviceId);
        params.setUserId(user);
        params.setRemoveSubordinalUsers(removeSub);

        api.serviceSharingRemove(params,
                mDevice.type.toString().toUpperCase(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                new Response.Listener<Success>() {
                    @Override
                    public void onResponse(Success response) {
                        SharingPresenterInterface facilityPresenterInterface =
                                (SharingPresenterInterface) mPresenter;
                        facilityPresenterInterface.onSharingRemoveResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(volleyError);
                    }
                });
    }

    /**
     * Sets a new sharing type and settings for one user id. permission must be non-null, because
     * its toString form is sent.
     */
    public void sharingUpdate(long serviceId, long userId, SharingUpdateParams.SharingTypeEnum permission, SharingCreateSettings settings) {
        SharingApi api = new SharingApi();

        SharingUpdateParams params = new SharingUpdateParams();
        params.setServiceId(serviceId);
        params.setUserId(userId);
        params.setSharingType(permission.toString());
        params.setSettings(settings);

        api.serviceSharingUpdate(params,
                mDevice.type.toString().toUpperCase(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                new Response.Listener<Success>() {
                    @Override
                    public void onResponse(Success response) {
                        SharingPresenterInterface facilityPresenterInterface =
                                (SharingPresenterInterface) mPresenter;
                        facilityPresenterInterface.onSharingUpdateResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(volleyError);
                    }
                });
    }

    /**
     * userId is final so the success callback can capture it; it is sent back to the presenter
     * together with mDevice.serverId.
     */
    public void sharingPresetList(final long serviceId, final long userId) {
        SharingApi api = new SharingApi();

        SharingPresetGetParams params = new SharingPresetGetParams();
        params.setServiceId(serviceId);

        // A userId of 0 leaves loadFromUser unset, so the request carries only the service id. Any
        // other value, such as 7, is sent as loadFromUser.
        if (userId != 0) {
            params.setLoadFromUser(userId);
        }

        api.serviceSharingPresetList(params,
                mDevice.type.toString().toUpperCase(),
                Utils.getXVendorId(),
                null,
                Utils.getXClientVersion(),
                Utils.getXClientDevice(),
                new Response.Listener<SharingPresetGetResponse>() {
                    @Override
                    public void onResponse(SharingPresetGetResponse response) {
                        SharingPresenterInterface facilityPresenterInterface =
                                (SharingPresenterInterface) mPresenter;
                        facilityPresenterInterface.onGetSharingPresetResponse(response, mDevice.serverId, userId);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError(volleyError);
                    }
                });
    }

    /**
     * Used by all five requests. It wraps the Volley error in ApiErrorMessageHelper, passes that
     * helper's messages and display type to the presenter, then logs the error with its stack
     * trace.
     */
    private void onError(VolleyError volleyError) {
        ApiErrorMessageHelper apiErrorHelper = new ApiErrorMessageHelper(volleyError);
        SharingPresenterInterface facilityPresenterInterface = (SharingPresenterInterface) mPresenter;
        if (apiErrorHelper != null) {
            ((SharingPresenterInterface) mPresenter).onErrorResponse(apiErrorHelper.getMessages(), apiErrorHelper.getDisplayType());
        } else {
            facilityPresenterInterface.onErrorResponse(null, ErrorMeta.DisplayTypeEnum.HIDDEN);
        }
        Log.e(TAG, "onErrorResponse: ", volleyError);
    }


    // enums
    public enum FormPresetPermissionEnum {
        SHARE, // share(edit users, give access - can be shared by...)
        CONTROL, // control(onlyedit users, give access - can be shared by...)
        READ, // read(only see other users)
        CUSTOM
    }
}

/*
 * Sends two kinds of request for a device: a make-photo command for a chosen periphery, and an
 * incremental media fetch, with both results going to the presenter cast to
 * GalleryPeripheryPresenterInterface. Before sending, requestNewPhoto records in static fields
 * which periphery was asked and when, so other code can read them whether or not the command
 * succeeds. getDataUpdate keeps its own lastUpdateTimestamp, separate from any GalleryModel, and
 * sends it back as lastUpdate on the next call.
 */
package cz.talsazo.myjablotron.mvp.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPeripheryPresenterInterface;

import io.swagger.client.api.DeviceControlApi;
import io.swagger.client.api.MediaApi;
import io.swagger.client.model.EventMediaFilter;
import io.swagger.client.model.MakePhotoParams;
import io.swagger.client.model.MediaGetParams;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.Success;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

public class GalleryPeripheryModel {
    public static final String TAG = "GalleryPeripheryModel";

    /**
     * Static, so a photo request from any instance overwrites the id and time recorded for the
     * previous one.
     */
    public static String objectDeviceId;
    public static long requestTime;

    private Presenter mPresenter;
    private Device mDevice;
    /**
     * Stays 0 until a getDataUpdate call succeeds, and while it is 0, lastUpdate is sent as null.
     */
    private long lastUpdateTimestamp = 0;

    public GalleryPeripheryModel(Presenter presenter, Device device) {
        mPresenter = presenter;
        mDevice = device;
    }

    /**
     * Both statics are set before the command is sent, so they describe this request even if the
     * call then fails.
     */
    public void requestNewPhoto(VideoverificationlistresponseDataPeriphery selectedPeriphery) {
        requestTime = System.currentTimeMillis();
        objectDeviceId = selectedPeriphery.getObjectDeviceId();

        MakePhotoParams requestBody = new MakePhotoParams();
        requestBody.setObjectDeviceId(selectedPeriphery.getObjectDeviceId());

        DeviceControlApi deviceControlApi = new DeviceControlApi();
        deviceControlApi.makePhoto(mDevice.type.toString().toUpperCase(), Utils.getXVendorId(), requestBody, null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                Log.i(TAG, "makePhoto() - onResponse: " + response);
                ((GalleryPeripheryPresenterInterface) mPresenter).onMakePhotoResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "makePhoto() - onErrorResponse: " + error);
                ((GalleryPeripheryPresenterInterface) mPresenter).onMakePhotoError(error);
            }
        });
    }

    /**
     * Unlike GalleryModel.getDataUpdate, no checksum meta is sent; only the date, id, update,
     * limit and filter parameters.
     */
    public void getDataUpdate(String dateFrom, String eventMediaIdFrom, String dateTo, String eventMediaIdTo, String updateTo, int limit, EventMediaFilter filter) {
        MediaGetParams mediaGetParams = new MediaGetParams();
        mediaGetParams.setServiceId(mDevice.serverId);
        mediaGetParams.setDateFrom(dateFrom);
        mediaGetParams.setDateTo(dateTo);
        mediaGetParams.setEventMediaIdFrom(eventMediaIdFrom);
        mediaGetParams.setEventMediaIdTo(eventMediaIdTo);
        mediaGetParams.setUpdateFrom(updateTo);
        mediaGetParams.setLastUpdate(lastUpdateTimestamp == 0 ? null : Constants.formatIn.format(lastUpdateTimestamp));
        mediaGetParams.setLimit(limit);
        mediaGetParams.setFilter(filter);

        // Stamped at queue time and kept only once the request succeeds.
        final long requestTimestamp = System.currentTimeMillis();
        MediaApi mediaApi = new MediaApi();
        mediaApi.mediaGet(mediaGetParams, mDevice.type.toString().toUpperCase(), Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<MediaGetResponse>() {
            @Override
            public void onResponse(MediaGetResponse response) {
                Log.i(TAG, "getDataUpdate() - onResponse: " + response);
                lastUpdateTimestamp = requestTimestamp;
                ((GalleryPeripheryPresenterInterface) mPresenter).onUpdateResponse(response, mDevice.serverId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure lastUpdateTimestamp keeps its previous value, so the next call sends
                // the same lastUpdate again.
                Log.e(TAG, "getDataUpdate() - onErrorResponse: " + error.getMessage());
                ((GalleryPeripheryPresenterInterface) mPresenter).onUpdateError(error);
            }
        });
    }

}

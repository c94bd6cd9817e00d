/*
 * Loads gallery media for one device through the generated MediaApi client and passes each Volley
 * response or error back to the presenter it was built with. Gallery state lives in static fields,
 * so every instance and any other code reading them share one copy. This state includes the
 * peripheries, the media list, the selected date and the filters. Each instance also keeps its own
 * checksum and last-update time: getData fetches a page and stores both on success. A later
 * getDataUpdate sends them back as the meta checksum and lastUpdate. getDetail fetches one media
 * item and reports through a different presenter interface.
 */
package cz.talsazo.myjablotron.mvp.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.EnumUtils;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.HqPhotoTimeout;
import cz.talsazo.myjablotron.model.MakePhotoRequest;
import cz.talsazo.myjablotron.model.Periphery;
import cz.talsazo.myjablotron.model.VideoUrl;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryModelPresenterInterface;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPresenter;
import cz.talsazo.myjablotron.mvp.presenter.gallery.MediaDetailPresenterInterface;

import io.swagger.client.api.MediaApi;
import io.swagger.client.model.EventMediaFilter;
import io.swagger.client.model.EventMeta;
import io.swagger.client.model.EventstructureInner;
import io.swagger.client.model.MediaDetailGetParams;
import io.swagger.client.model.MediaDetailGetResponse;
import io.swagger.client.model.MediaDetailStructure;
import io.swagger.client.model.MediaGetParams;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.MediadetailgetparamsFilter;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GalleryModel {

    public static final String TAG = "GalleryModel";
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    public static final long HQ_REQUEST_TIMEOUT = 1000 * 60 * 5;

    /**
     * Static, so assigning it from one screen replaces it for every GalleryModel;
     * getAllowedPeripheries reads it and treats null as no peripheries.
     */
    public static ArrayList<VideoverificationlistresponseDataPeriphery> peripheries;
    public static ArrayList<Periphery> oldPeripheries;
    //List which holds all media data
    public static List<MediaDetailStructure> mediaList;

    public static Date selectedDate;

    public static EventstructureInner eventsList;

    public static String lastRecordId;

    /**
     * Page size constant; getData and getDataUpdate take their limit as a parameter and do not
     * read this themselves.
     */
    public static final int GALLERY_API_LIMIT = 20;

    /**
     * Unlike the other static collections, this map is created at class load, so it is non-null
     * unless something reassigns it.
     */
    public static HashMap<String, VideoUrl> videoUrls = new HashMap<>();

    public static List<HqPhotoTimeout> hqPhotoTimeouts;

    public static CopyOnWriteArrayList<MakePhotoRequest> makePhotoRequests;

    private Presenter mPresenter;
    private Device mDevice;
    /**
     * Queue time of the last successful media request, in epoch milliseconds. It stays 0 until a
     * request succeeds, and getDataUpdate sends 0 as a null lastUpdate.
     */
    private long lastUpdateTimestamp;
    /**
     * Checksum from the last response's meta. It is sent back whenever it is non-empty and is
     * replaced by each successful response that carries meta.
     */
    private String checksum;

    public static EventMediaFilter selectedFilter;
    /**
     * Set by getData to the last non-null filter it was given; a call with a null filter leaves
     * the earlier value in place.
     */
    public static EventMediaFilter previousFilter;

    public static boolean loadRequest;
    public static boolean filtered;

    public enum GalleryVersion {
        OLD, NEW
    }

    public enum PeripheryType {
        PIR, CAMERA
    }

    public enum IdPrefix {
        PE, OEV
    }

    public enum MediaType {
        VIDEO("VIDEO"), PICTURE("PICTURE"), STREAM("STREAM"), UNKNOWN("UNKNOWN");

        private String mValue;

        /**
         * Delegates to EnumUtils.searchEnum; getType below is the variant that matches on the
         * display value and falls back to UNKNOWN.
         */
        public static MediaType fromString(final String type) {
            return EnumUtils.searchEnum(MediaType.class, type);
        }

        MediaType(String value) {
            mValue = value;
        }

        /**
         * Matches each constant's display value ignoring case, so "video" gives VIDEO. Null or
         * unlisted text such as "audio" gives UNKNOWN instead of throwing.
         */
        public static MediaType getType(String type) {
            for (MediaType t : MediaType.values()) {
                if (t.toString().equalsIgnoreCase(type)) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        /**
         * Returns the value passed to the constructor, which getType matches against; changing a
         * value changes which strings map to that constant.
         */
        @Override
        public String toString() {
            return mValue;
        }
    }

    public enum MediaStatus {
        COMPLETED, EXPIRED, DELETED, UNKNOWN, EXPECTED;

        /**
         * Matches constant names ignoring case; null or unlisted text gives UNKNOWN.
         */
        public static MediaStatus getType(String type) {
            for (MediaStatus t : MediaStatus.values()) {
                if (t.toString().equalsIgnoreCase(type)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * A null device is only logged and still stored; getData, getDataUpdate and getDetail then
     * each log again and return without sending anything.
     */
    public GalleryModel(Presenter presenter, Device device) {
        if (device == null) {
            Log.e(TAG, "mDevice is null!!!");
        }
        // The presenter is cast when a callback runs: to GalleryModelPresenterInterface for
        // getData and getDataUpdate, and to MediaDetailPresenterInterface for getDetail. A
        // presenter lacking the needed interface fails with a ClassCastException when the answer
        // arrives.
        mPresenter = presenter;
        mDevice = device;
    }

    /**
     * One entry of a periphery filter list: either the catch-all item from the two-argument
     * constructor, or a specific periphery identified by componentId.
     */
    public static class FilterItem {
        private boolean allItem;
        private boolean checked;
        private String componentId;
        private String name;
        private VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum type;

        public FilterItem(boolean allItem, String name) {
            this.allItem = allItem;
            this.name = name;
        }

        public FilterItem(String componentId, String name, VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum type, boolean checked) {
            this.componentId = componentId;
            this.name = name;
            this.type = type;
            this.checked = checked;
        }

        public boolean isAllItem() {
            return allItem;
        }

        public String getComponentID() {
            return componentId;
        }

        public String getName() {
            return name;
        }

        public VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum getType() {
            return type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Equality uses componentId alone, ignoring name, type and checked state; two catch-all
         * items both have a null componentId and compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FilterItem that = (FilterItem) o;
            if (this.componentId == null ? that.componentId != null : !this.componentId.equals(that.componentId)) return false;
            return true;
        }
    }

    /**
     * Builds a new list keeping every non-camera periphery and only those cameras whose permission
     * allows the live stream, then sorts it. Returns an empty list when peripheries is null.
     */
    public static ArrayList<VideoverificationlistresponseDataPeriphery> getAllowedPeripheries() {
        ArrayList<VideoverificationlistresponseDataPeriphery> result = new ArrayList<>();
        if (peripheries != null) {
            for (int i = 0; i < peripheries.size(); i++) {
                VideoverificationlistresponseDataPeriphery p = peripheries.get(i);
                if (!p.getPeripheryType().equals(VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.CAMERA) || p.getPermission().getShowLivestream()) {
                    result.add(p);
                }
            }
            sortPeripheries(result);
        }
        return result;
    }


    /**
     * Sorts the given list in place. For example, a camera "Yard" comes before a PIR "Attic",
     * while two cameras "B" and "A" end up as A, B. Names compare with String.compareTo, so case
     * matters and "Z" sorts before "a".
     */
    public static void sortPeripheries(ArrayList<VideoverificationlistresponseDataPeriphery> result) {
        // Cameras before PIRs, otherwise by name
        Collections.sort(result, new Comparator<VideoverificationlistresponseDataPeriphery>() {
            @Override
            public int compare(VideoverificationlistresponseDataPeriphery lhs, VideoverificationlistresponseDataPeriphery rhs) {
                if (lhs.getPeripheryType().equals(VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.CAMERA)
                        && rhs.getPeripheryType().equals(VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.PIR)) {
                    return -1;
                } else if (lhs.getPeripheryType().equals(VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.PIR)
                        && rhs.getPeripheryType().equals(VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.CAMERA)) {
                    return 1;
                } else {
                    return lhs.getPeripheryName().compareTo(rhs.getPeripheryName());
                }
            }
        });
    }

    public void getData(String dateFrom, String eventMediaIdFrom, String dateTo, String eventMediaIdTo, int limit, EventMediaFilter filter) {
        // Cleared before any other step, so this static flag stays false even when the method
        // returns early for a missing device.
        GalleryPresenter.updateAllowed = false;

        // Stored before the device check and only when non-null, so previousFilter keeps the last
        // filter actually passed in.
        if (filter != null) {
            previousFilter = filter;
        }
        if (mDevice == null) {
            Log.e(TAG, "mDevice is null!!!");
            return;
        }

        // When a filtered load gives no upper date bound, the selected date, formatted with
        // Constants.formatIn, becomes dateTo. Without a filter or a selected date, dateTo stays
        // null.
        if (dateTo == null && filter != null && selectedDate != null) {
            dateTo = Constants.formatIn.format(selectedDate);
        }

        MediaGetParams mediaGetParams = new MediaGetParams();
        mediaGetParams.setServiceId(mDevice.serverId);
        mediaGetParams.setDateFrom(dateFrom);
        mediaGetParams.setDateTo(dateTo);
        mediaGetParams.setEventMediaIdFrom(eventMediaIdFrom);
        mediaGetParams.setEventMediaIdTo(eventMediaIdTo);
        // A full load sends no update markers, unlike getDataUpdate.
        mediaGetParams.setUpdateFrom(null);
        mediaGetParams.setLastUpdate(null);
        mediaGetParams.setLimit(limit);
        mediaGetParams.setFilter(filter);

        // Meta is attached only when a checksum from an earlier response exists and is non-empty.
        if (checksum != null && !checksum.isEmpty()) {
            EventMeta eventMeta = new EventMeta();
            eventMeta.setChecksum(checksum);
            mediaGetParams.setMeta(eventMeta);
        }

        // Stamped when the request is queued, and kept only once it answers. getDataUpdate sends
        // this time as lastUpdate.
        final long requestTimestamp = System.currentTimeMillis();
        MediaApi mediaApi = new MediaApi();
        mediaApi.mediaGet(mediaGetParams, mDevice.type.toString().toUpperCase(), Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<MediaGetResponse>() {
            @Override
            public void onResponse(MediaGetResponse response) {
                lastUpdateTimestamp = requestTimestamp;

                // The checksum is replaced only when the response carries meta; otherwise the
                // previous one stays for the next request.
                if (response != null && response.getData() != null && response.getData().getMeta() != null) {
                    checksum = response.getData().getMeta().getChecksum();
                }

                Log.i(TAG, "getData() - onResponse: " + response);
                ((GalleryModelPresenterInterface) mPresenter).onGalleryDataResponse(response, mDevice.serverId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure leaves lastUpdateTimestamp and checksum untouched, so the next call
                // reuses the values from the last success.
                Log.e(TAG, "getData() - onErrorResponse: " + error.getMessage());
                ((GalleryModelPresenterInterface) mPresenter).onGalleryDataError(error, false);
            }
        });
    }

    /**
     * Asks for changes relative to the last successful fetch: updateTo goes into updateFrom, and
     * lastUpdateTimestamp is sent formatted as lastUpdate. For example, before any request has
     * succeeded the timestamp is 0, so lastUpdate goes out as null.
     */
    public void getDataUpdate(String dateFrom, String eventMediaIdFrom, String dateTo, String eventMediaIdTo, String updateTo, int limit, EventMediaFilter filter) {
        if (mDevice == null) {
            Log.e(TAG, "mDevice is null!!!");
            return;
        }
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

        // Created on every call but attached to the request only when a checksum is present.
        EventMeta meta = new EventMeta();

        if (checksum != null && !checksum.isEmpty()) {
            meta.setChecksum(checksum);

            mediaGetParams.setMeta(meta);
        }

        final long requestTimestamp = System.currentTimeMillis();
        MediaApi mediaApi = new MediaApi();
        mediaApi.mediaGet(mediaGetParams, mDevice.type.toString().toUpperCase(), Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<MediaGetResponse>() {
            @Override
            public void onResponse(MediaGetResponse response) {
                // As in getData, the time this request was queued, not the time of the answer,
                // becomes the lastUpdate for the next update call.
                lastUpdateTimestamp = requestTimestamp;

                if (response != null && response.getData() != null && response.getData().getMeta() != null) {
                    checksum = response.getData().getMeta().getChecksum();
                    Log.i(TAG, "getDataUpdate() - onResponse: " + response);
                }
                ((GalleryModelPresenterInterface) mPresenter).onGalleryUpdateResponse(response, mDevice.serverId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getDataUpdate() - onErrorResponse: " + error.getMessage());
                ((GalleryModelPresenterInterface) mPresenter).onGalleryDataError(error, false);
            }
        });
    }

    /**
     * Fetches one media item by the id passed as srvId for this device's service. It leaves
     * checksum and lastUpdateTimestamp untouched.
     */
    public void getDetail(String srvId, MediadetailgetparamsFilter filter) {
        if (mDevice == null) {
            Log.e(TAG, "mDevice is null!!!");
            return;
        }
        MediaDetailGetParams mediaDetailGetParams = new MediaDetailGetParams();
        mediaDetailGetParams.setServiceId(mDevice.serverId);
        mediaDetailGetParams.setEventMediaId(srvId);
        mediaDetailGetParams.setFilter(filter);

        MediaApi mediaApi = new MediaApi();
        mediaApi.mediaDetailGet(mediaDetailGetParams, mDevice.type.toString().toUpperCase(), Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<MediaDetailGetResponse>() {
            @Override
            public void onResponse(MediaDetailGetResponse response) {
                Log.i(TAG, "getDetail() - onResponse: " + response);
                ((MediaDetailPresenterInterface) mPresenter).onDetailDataResponse(response, mDevice.serverId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getDetail() - onErrorResponse: " + error.getMessage());
                ((MediaDetailPresenterInterface) mPresenter).onDetailDataError(error);
            }
        });
    }
}

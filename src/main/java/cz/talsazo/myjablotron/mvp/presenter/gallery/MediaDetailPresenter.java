/*
 * Presenter behind the media detail pager: it loads more gallery pages, merges them into the
 * shared static GalleryModel.mediaList and moves the pager, and it also tracks high-quality photo
 * requests. Requests go out through a GalleryModel or HistoryModel built for the view's device,
 * and answers come back through the interface callbacks implemented here. GalleryModel.loadRequest
 * is set before a page request and cleared when its answer or error arrives. Pending high-quality
 * photos are kept in GalleryModel.hqPhotoTimeouts; update responses from either model resolve them
 * by media id, and checkHqTimeouts expires old ones. Deleting media and loading peripheries call
 * the cloud API directly.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.HqPhotoTimeout;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.presenter.history.HistoryModelPresenterInterface;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaDetailView;

import io.swagger.client.api.CameraApi;
import io.swagger.client.api.JA100Api;
import io.swagger.client.model.EventHistoryGetResponse;
import io.swagger.client.model.EventmediaInner;
import io.swagger.client.model.GetPhotoParams;
import io.swagger.client.model.MediaDetailGetResponse;
import io.swagger.client.model.MediaDetailStructure;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.MediaRemoveParams;
import io.swagger.client.model.Success;
import io.swagger.client.model.VideoverificationListParams;
import io.swagger.client.model.VideoverificationListResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.jablonet.mobile.R;

public class MediaDetailPresenter extends Presenter implements GalleryModelPresenterInterface, MediaDetailPresenterInterface, HistoryModelPresenterInterface {
    private final String TAG = "MediaDetailPresenter";
    private MediaDetailView mView;
    private GalleryModel galleryModel;
    private HistoryModel eventsModel;

    public MediaDetailPresenter(MediaDetailView view) {
        mView = view;
        // Both models call back into this presenter and are bound to the device the view holds at
        // construction time.
        galleryModel = new GalleryModel(this, mView.getDevice());
        eventsModel = new HistoryModel(this, mView.getDevice());
    }

    @Override
    public void initialize() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public void getPreviousData(String previousDate, String previousId) {
        // Raised before the request; onGalleryDataError, or onGalleryDataResponse for this device,
        // lowers it again.
        GalleryModel.loadRequest = true;
        // The previous-page anchor goes in the first date/id pair and the second pair stays null;
        // 20 is the page size.
        galleryModel.getData(previousDate, previousId, null, null, 20, GalleryModel.selectedFilter);
    }

    public void getNextData(String nextDate, String nextId) {
        GalleryModel.loadRequest = true;
        // Mirror of getPreviousData: here the anchor goes in the second date/id pair.
        galleryModel.getData(null, null, nextDate, nextId, 20, GalleryModel.selectedFilter);
    }

    /**
     * Asks the cloud for the HD variant of one event media item of the view's device, identified
     * by its server id.
     */
    public void photoVariantGet(final String id) {
        JA100Api cloudApiForPhotos = new JA100Api();
        GetPhotoParams params = new GetPhotoParams();
        params.setPhotoQuality(GetPhotoParams.EventMediaQualityEnum.HD);
        params.setServiceId(String.valueOf(mView.getDevice().serverId));
        params.setEventMediaId(id);

        // The success body is empty: the HD URL reaches the view only when a later update response
        // names this media id (see proccessUpdateResponse and onEventsUpdateResponse).
        cloudApiForPhotos.photoVariantGet(params, mView.getDevice().type.toString().toUpperCase(), Utils.getXVendorId(), null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<Success>() {
            @Override
            public void onResponse(final Success response) {
            }
        }, new Response.ErrorListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onErrorResponse(final VolleyError error) {
                mView.showToast(String.format(mView.getActivityContext().getString(R.string.devices_detail_pictures_message_error_download_hq), "Acme Security Co."));
                // On failure the view is told to show its SD button and to forget its pending
                // request for this id.
                mView.showSdButton();
                mView.removeMediaRequest(id);

            }
        });
    }

    /**
     * Asks for changes since the given moments, from the gallery model when gallery is true and
     * from the history model otherwise. timeStamp and lastTimeStamp are epoch milliseconds turned
     * into strings by Constants.formatIn. When a date is selected (GalleryModel.selectedDate or
     * HistoryModel.apiSelectedDateParameter), the same formatted timeStamp and dateTime are passed
     * a second time in place of the null pair.
     */
    public void update(boolean gallery, String dateTime, long timeStamp, long lastTimeStamp) {
        if (gallery) {
            if (GalleryModel.selectedDate != null) {
                galleryModel.getDataUpdate(Constants.formatIn.format(timeStamp), dateTime, Constants.formatIn.format(timeStamp), dateTime
                        , Constants.formatIn.format(lastTimeStamp), 20, GalleryModel.selectedFilter);
            } else {
                galleryModel.getDataUpdate(Constants.formatIn.format(timeStamp), dateTime, null, null, Constants.formatIn.format(lastTimeStamp), 20, GalleryModel.selectedFilter);
            }
        } else {
            if (HistoryModel.apiSelectedDateParameter != null) {
                eventsModel.getDataUpdate(Constants.formatIn.format(timeStamp), dateTime, Constants.formatIn.format(timeStamp), dateTime
                        , HistoryModel.selectedFilter, 20, Constants.formatIn.format(lastTimeStamp), false);
            } else {
                eventsModel.getDataUpdate(Constants.formatIn.format(timeStamp), dateTime, null, null, HistoryModel.selectedFilter, 20, Constants.formatIn.format(lastTimeStamp), false);
            }
        }
    }

    @Override
    public void onGalleryDataResponse(final MediaGetResponse response, int deviceServerId) {
        // Answers for another device are ignored entirely, including the loadRequest reset at the
        // end.
        if (mView.getDevice() != null && mView.getDevice().serverId == deviceServerId) {
            DateFormat in = Constants.formatIn;
            // The merge runs only for a non-empty media list; an empty or missing one falls
            // through to the pager edge handling below.
            if (response != null && response.getData() != null && response.getData().getMedia() != null && response.getData().getMedia().size() != 0) {
                try {
                    // Newer or older is decided only by comparing the first response item's date
                    // with the first list item's date; equal dates count as newer.
                    Date dataResp = in.parse(response.getData().getMedia().get(0).getDate());
                    if (GalleryModel.mediaList.get(0) != null) {
                        Date dataLista = in.parse(GalleryModel.mediaList.get(0).getDate());
                        if (dataResp.getTime() >= dataLista.getTime()) {// newer media
                            List<MediaDetailStructure> filtered = new ArrayList<MediaDetailStructure>();
                            int pagerPosition = response.getData().getMedia().size();
                            // An incoming item is dropped if an existing item has the same event
                            // id; items without an event are never treated as duplicates.
                            for (int j = 0; j < response.getData().getMedia().size(); j++) { // cycle through data from the gallery response
                                boolean toAdd = true;
                                for (int i = 0; i < GalleryModel.mediaList.size(); i++) { // cycle through mediaList
                                    if (GalleryModel.mediaList.get(i).getEvent() != null && response.getData().getMedia().get(j).getEvent() != null
                                            && GalleryModel.mediaList.get(i).getEvent().getId().equals(response.getData().getMedia().get(j).getEvent().getId())) {
                                        toAdd = false;
                                    }
                                    // Any EXPECTED placeholder from the same object device is
                                    // removed because a real item is arriving; the i-- keeps the
                                    // item that shifted into slot i from being skipped.
                                    if (GalleryModel.mediaList.get(i).getStatus().equals(GalleryModel.MediaStatus.EXPECTED.name()) && GalleryModel.mediaList.get(i).getObjectDeviceId().equals(response.getData().getMedia().get(j).getObjectDeviceId())) {
                                        GalleryModel.mediaList.remove(i);
                                        i--;
                                    }
                                }
                                if (toAdd) {
                                    filtered.add(response.getData().getMedia().get(j));
                                }
                            }
                            // New items go first, followed by the remaining old list, which keeps
                            // the list in newest-first order.
                            for (int i = 0; i < GalleryModel.mediaList.size(); i++) {
                                filtered.add(GalleryModel.mediaList.get(i));
                            }
                            GalleryModel.mediaList.clear();
                            GalleryModel.mediaList = filtered;
                            mView.notifyAdapter();
                            // The pager moves by the full response size, not the filtered count:
                            // with 5 old items and 3 new distinct ones, the item that was at index
                            // 0 is now at index 3.
                            mView.setPagerPosition(pagerPosition);
                        } else {// older media
                            // Older page: the non-duplicate response items are appended to the end
                            // of the shared list.
                            List<MediaDetailStructure> filtered = new ArrayList<MediaDetailStructure>();
                            for (int i = 0; i < response.getData().getMedia().size(); i++) {
                                boolean toAdd = true;
                                for (int j = 0; j < GalleryModel.mediaList.size(); j++) {
                                    if (GalleryModel.mediaList.get(j).getEvent() != null && response.getData().getMedia().get(i).getEvent() != null
                                            && GalleryModel.mediaList.get(j).getEvent().getId().equals(response.getData().getMedia().get(i).getEvent().getId())) {
                                        toAdd = false;
                                    }
                                }
                                if (toAdd) {
                                    filtered.add(response.getData().getMedia().get(i));
                                }
                            }
                            GalleryModel.mediaList.addAll(filtered);
                            mView.notifyAdapter();
                        }
                    }
                } catch (final ParseException ex) {
                    // An unparsable date leaves the list untouched and is only logged.
                    Log.e(TAG, "error - " + ex.getCause() + ex.getMessage());
                }
            }
            // Position 0 is the newest edge and getPagesCount() - 1 the oldest. With nothing
            // returned, the pager steps one page back from the edge and a toast explains why.
            // Otherwise the pager is set to the new position and a gallery_refresh local broadcast
            // is sent.
            if (mView.getPagerPosition() == 0) {
                if (response != null && response.getData() != null && response.getData().getMedia() != null) {
                    if (response == null || response.getData().getMedia().size() == 0) {// newer
                        mView.setPagerPosition(1);
                        mView.showToast(R.string.there_are_no_newer_media_files);
                    } else {
                        mView.setPagerPosition(response.getData().getMedia().size());
                        Intent intent = new Intent("gallery_refresh");
                        LocalBroadcastManager.getInstance(mView.getActivityContext()).sendBroadcast(intent);
                    }
                } else {
                    mView.setPagerPosition(1);
                    mView.showToast(R.string.there_are_no_newer_media_files);
                }
            } else if (mView.getPagerPosition() == mView.getPagesCount() - 1) {
                if (response != null && response.getData() != null && response.getData().getMedia() != null) {
                    if (response == null || response.getData().getMedia().size() == 0) {// older
                        mView.setPagerPosition(mView.getPagesCount() - 2);
                        mView.showToast(R.string.there_are_no_older_media_files);
                    } else {
                        mView.setPagerPosition(mView.getPagesCount());
                        Intent intent = new Intent("gallery_refresh");
                        LocalBroadcastManager.getInstance(mView.getActivityContext()).sendBroadcast(intent);
                    }
                } else {
                    mView.setPagerPosition(mView.getPagesCount() - 2);
                    mView.showToast(R.string.there_are_no_older_media_files);
                }
            } else {
                // Away from both edges the pager is left where it is and only the broadcast is
                // sent.
                Intent intent = new Intent("gallery_refresh");
                LocalBroadcastManager.getInstance(mView.getActivityContext()).sendBroadcast(intent);
            }
            GalleryModel.loadRequest = false;
        }
    }

    @Override
    public void onGalleryUpdateResponse(MediaGetResponse response, int deviceServerId) {
        // Runs the HQ matching pass once for each update entry while hqPhotoTimeouts exists, then
        // expires old requests. A null or update-less response does nothing, not even the expiry
        // check.
        if (response != null && response.getData() != null && response.getData().getUpdate() != null) {
            for (int i = 0; i < response.getData().getUpdate().size(); i++) {
                if (GalleryModel.hqPhotoTimeouts != null) {
                    proccessUpdateResponse(response);
                }
            }
            checkHqTimeouts();
        }

    }

    /**
     * For each pending HQ request, starting from the last index, looks for an update entry with
     * the same event media id. On a match, the thumbnail in mediaList and the view's picture are
     * set to the update's thumbnail URL and the request is dropped. Walking the indices downward
     * means a removal never shifts entries not yet visited.
     */
    private void proccessUpdateResponse(MediaGetResponse response) {
        for (int i = GalleryModel.hqPhotoTimeouts.size() - 1; i >= 0; i--) {
            HqPhotoTimeout hqPhotoTimeout = GalleryModel.hqPhotoTimeouts.get(i);

            if (response != null && response.getData() != null && response.getData().getUpdate() != null) {
                for (int x = 0; x < response.getData().getUpdate().size(); x++) {
                    if (response.getData().getUpdate().get(x).getEventMediaId() != null && response.getData().getUpdate().get(x).getEventMediaId().equals(hqPhotoTimeout.getId())) {
                        updateMedia(hqPhotoTimeout.getId(), response.getData().getUpdate().get(x).getThumbnailUrl());
                        updateRequestedHqPhoto(hqPhotoTimeout.getId(), response.getData().getUpdate().get(x).getThumbnailUrl());
                        GalleryModel.hqPhotoTimeouts.remove(hqPhotoTimeout);
                    }
                }
            }
        }
    }

    @Override
    public void onGalleryDataError(VolleyError error, boolean filteredData) {
        Log.e("error", "response error - " + "MediaDetail");
        // A failure is handled like an empty answer at the two pager edges; in the middle the
        // pager is untouched. loadRequest is lowered either way.
        if (mView.getPagerPosition() == 0) {// newer
            mView.setPagerPosition(1);
            mView.showToast(R.string.there_are_no_newer_media_files);
        } else if (mView.getPagerPosition() == mView.getPagesCount() - 1) {// older
            mView.setPagerPosition(mView.getPagesCount() - 2);
            mView.showToast(R.string.there_are_no_older_media_files);
        }
        GalleryModel.loadRequest = false;
    }

    @Override
    public void onEventsUpdateResponse(EventHistoryGetResponse allHistoryResponse, boolean filteredData) {
        // Uses the same matching as proccessUpdateResponse, but looks the ids up in each updated
        // event's media list and writes the thumbnail into GalleryModel.eventsList instead of
        // mediaList. checkHqTimeouts runs even when the response carries nothing.
        if (allHistoryResponse != null && allHistoryResponse.getData() != null && allHistoryResponse.getData().getUpdate() != null) {
            for (int i = 0; i < allHistoryResponse.getData().getUpdate().size(); i++) {
                if (GalleryModel.hqPhotoTimeouts != null) {
                    // iterate backwards so that removing a timeout does not break the iteration
                    for (int k = GalleryModel.hqPhotoTimeouts.size() - 1; k >= 0; k--) {
                        HqPhotoTimeout hqPhotoTimeout = GalleryModel.hqPhotoTimeouts.get(k);
                        for (int j = 0; j < allHistoryResponse.getData().getUpdate().get(i).getMedia().size(); j++) {
                            if (allHistoryResponse.getData().getUpdate().get(i).getMedia().get(j).getId() != null && allHistoryResponse.getData().getUpdate().get(i).getMedia().get(j).getId().equals(hqPhotoTimeout.getId())) {
                                updateEvents(hqPhotoTimeout.getId(), allHistoryResponse.getData().getUpdate().get(i).getMedia().get(j).getThumbnailUrl());
                                updateRequestedHqPhoto(hqPhotoTimeout.getId(), allHistoryResponse.getData().getUpdate().get(i).getMedia().get(j).getThumbnailUrl());
                                GalleryModel.hqPhotoTimeouts.remove(hqPhotoTimeout);
                            }
                        }
                    }
                }
            }
        }
        checkHqTimeouts();
    }

    /**
     * Shows the new picture for the id and marks its HQ version as loaded in the view.
     */
    private void updateRequestedHqPhoto(String mediaId, String url) {
        mView.updatePicture(mediaId, url);
        mView.setHqLoaded(mediaId);
    }

    /**
     * Sets the URL on every non-null item with the matching id, then refreshes the adapter once; a
     * null mediaList skips both steps.
     */
    private void updateMedia(String mediaId, String url) {
        if (GalleryModel.mediaList != null) {
            for (MediaDetailStructure m : GalleryModel.mediaList) {
                if (m != null) {
                    if (m.getId().equals(mediaId)) {
                        m.setThumbnailUrl(url);
                    }
                }
            }
            mView.notifyAdapter();
        }
    }

    /**
     * Changes only the stored event media; unlike updateMedia, it does not notify the adapter.
     */
    private void updateEvents(String mediaId, String url) {
        for (EventmediaInner m : GalleryModel.eventsList.getMedia()) {
            if (m.getId().equals(mediaId)) {
                m.setThumbnailUrl(url);
            }
        }
    }

    /**
     * A request expires 300000 ms (five minutes) after getTimeOfRequest(), so one made at time T
     * expires once the clock passes T + 300000. At most one expired request is reported and
     * removed per call. The break ends the for-each right after the removal, so iteration does not
     * continue over the changed list.
     */
    private void checkHqTimeouts() {
        if (GalleryModel.hqPhotoTimeouts != null) {
            for (HqPhotoTimeout hqPhotoTimeout : GalleryModel.hqPhotoTimeouts) {

                if (hqPhotoTimeout.getTimeOfRequest() + 300000L < System.currentTimeMillis()) {
                    mView.onHqTimeout(hqPhotoTimeout.getId());
                    GalleryModel.hqPhotoTimeouts.remove(hqPhotoTimeout);
                    break;
                }
            }
        }
    }

    /**
     * Deletes one media item on the server and marks it deleted in the view; the full-screen
     * loader is hidden on both outcomes.
     */
    public void onMediaRemove(final String deviceType, final String mediaId) {
        Log.d("MediaDetailPresenter", "loadThumbnail, mediaID: " + mediaId);
        mView.showFullScreenLoader();
        JA100Api cloudApiForMediaRemove = new JA100Api();
        MediaRemoveParams params = new MediaRemoveParams();
        params.setEventMediaId(mediaId);

        cloudApiForMediaRemove.mediaRemove(Utils.getXVendorId(), deviceType, params, null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<Success>() {
            @Override
            public void onResponse(Success response) {
                Log.d("MediaDetailPresenter", "onResponse: " + response);
                mView.hideFullScreenLoader();
                // The success toast appears for any response, but the item is marked deleted only
                // when the message is exactly Succeeded.
                mView.showToast(R.string.gallery_detail_remove_message_success);
                Log.i(TAG, "onResponse: " + response);
                if (response.getData().getMessage().equals("Succeeded")) {
                    Log.d("MediaDetailPresenter", "onMediaRemove, remove position: " + (mView.getMediaPositionById(mediaId) - 1));
                    mView.setAsDeleted(mediaId);
                }
            }
        }, new Response.ErrorListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                mView.hideFullScreenLoader();
                // The server's error text is preferred; without one, a generic formatted
                // action-error string is shown.
                if (error.getMessage() != null) {
                    mView.showToast(error.getMessage());
                } else {
                    mView.showToast(String.format(mView.getActivityContext().getString(R.string.app_message_error_action), "Acme Security Co."));
                }
            }
        });
    }

    /**
     * Fetches the cameras of the given device and appends them to the static
     * GalleryModel.peripheries, creating the list if it is missing. Because addAll is used,
     * repeated calls accumulate entries. The view's remove-media permissions are refreshed only
     * after a successful append.
     */
    public void downloadPeripheriesFromNewAPI(Device device) {
        if (GalleryModel.peripheries == null)
            GalleryModel.peripheries = new ArrayList<>();
        if (device != null) {
            CameraApi cloudApiForCameraList = new CameraApi();
            VideoverificationListParams params = new VideoverificationListParams();
            params.setServiceId(device.serverId);

            cloudApiForCameraList.videoverificationList(device.type.toString().toUpperCase(), Utils.getXVendorId(), params, null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<VideoverificationListResponse>() {
                @Override
                public void onResponse(VideoverificationListResponse response) {
                    try {
                        Log.d(TAG, "onResponse" + response);
                        GalleryModel.peripheries.addAll(response.getData().getPeriphery());
                        mView.setRemoveMediaPermissions();
                    } catch (NullPointerException e) {
                        ToastLocalDebug.showLong("failed to get peripheries");
                        Utils.logError(TAG, e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.logError(TAG, error.getMessage());
                    ToastLocalDebug.showLong("error response");
                }
            });
        } else {
            Utils.logError(TAG, "device is null");
            ToastLocalDebug.showLong("device is null");

        }
    }

    /**
     * The remaining interface callbacks have no work in this presenter and are left empty.
     */
    @Override
    public void onDetailDataResponse(MediaDetailGetResponse response, int deviceServerId) {

    }

    @Override
    public void onDetailDataError(VolleyError error) {

    }

    @Override
    public void onEventsDataResponse(EventHistoryGetResponse allHistoryResponse) {

    }

    @Override
    public void onEventsDataError(VolleyError error, boolean filteredData) {

    }

    @Override
    public void onClearFilter(Device.DeviceType deviceType) {

    }
}

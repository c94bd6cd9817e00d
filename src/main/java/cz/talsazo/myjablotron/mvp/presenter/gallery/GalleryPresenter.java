/*
 * Loads and pages the main gallery list and keeps it fresh. initialize fetches the first 20
 * records, getNextData pages older ones, and update fetches newer ones once a first data response
 * has set updateAllowed. Every data, update and error callback calls the view's nextRun with
 * 15000. Date and device filters come from static GalleryModel fields set by
 * GalleryFilterPresenter, and the static flags here are shared by every instance. It also loads
 * the peripheral list from CameraApi and trims expired hqPhotoTimeouts.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.HqPhotoTimeout;
import cz.talsazo.myjablotron.model.Periphery;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryFilterView;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryView;
import cz.talsazo.myjablotron.mvp.view.gallery.NewGalleryView;

import io.swagger.client.api.CameraApi;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.VideoverificationListParams;
import io.swagger.client.model.VideoverificationListResponse;

import java.util.ArrayList;

public class GalleryPresenter extends Presenter implements GalleryModelPresenterInterface {


    public static String TAG = "GalleryPresenter";
    private GalleryView mView;
    private GalleryModel mModel;

    /**
     * Bounds of the loaded records. A lastRecordTimestamp of 0 means nothing is loaded yet, which
     * getNextData replaces with the current time.
     */
    public long firstRecordTimestamp = 0;
    public String firstId = null;
    public long lastRecordTimestamp = 0;
    public String lastId = null;

    /**
     * Static and shared across instances. It stays false until the first data response, blocking
     * update and ignoring update responses before then.
     */
    public static boolean updateAllowed = false;
    /**
     * True while a pull-to-refresh reload is pending, so its indicator is hidden when the reply or
     * error arrives.
     */
    private boolean swipeToRefresh;

    /**
     * Static flags, both set to false on each data response for the current device.
     */
    public static boolean clearData = true;
    public static boolean refreshRequestSent = false;


    public GalleryPresenter(GalleryView galleryFragmentInterface) {

        mView = galleryFragmentInterface;
        mModel = new GalleryModel(this, mView.getDevice());
    }

    @Override
    public void initialize() {
        // Unfiltered first page: no cursor, no date, 20 records, no device filter.
        mView.showProgress();

        mModel.getData(
                null,
                null,
                null,
                null,
                20,
                null);
    }

    /**
     * Reloads from the top with the published date and GalleryModel.previousFilter rather than
     * selectedFilter.
     */
    public void reloadData(boolean swipeToRefresh) {
        this.swipeToRefresh = swipeToRefresh;
        String date = null;
        if (GalleryModel.selectedDate != null) {
            date = Constants.formatIn.format(GalleryModel.selectedDate);
        }

        mModel.getData(
                null,
                null,
                date,
                null,
                20,
                GalleryModel.previousFilter);
    }


    /**
     * Pages older records from lastRecordTimestamp and the static GalleryModel.lastRecordId, not
     * this presenter's lastId.
     */
    public void getNextData() {

        // With nothing loaded yet the page starts now, e.g. 0 becomes System.currentTimeMillis().
        if (lastRecordTimestamp == 0) lastRecordTimestamp = System.currentTimeMillis();

        mModel.getData(
                null,
                null,
                Constants.formatIn.format(lastRecordTimestamp),
                GalleryModel.lastRecordId,
                20,
                GalleryModel.selectedFilter
                );


    }

    /**
     * Passes the caller's cursor values straight through, adding only the shared selectedFilter.
     */
    public void getRefreshedData(String previousFirstDate, String previousFirstRecordId, String filterDate, String lastRecordId, int count) {
        mModel.getData(previousFirstDate,
                previousFirstRecordId,
                filterDate,
                lastRecordId,
                count,
                GalleryModel.selectedFilter
        );
    }

    public void update() {

        // Skipped while the filter dialog is open or before the first data response, so no update
        // is sent while the user edits the filter.
        if (!mView.isFilterOpen() && updateAllowed) {

            // With a date filter the first timestamp goes in twice along with lastId; without one
            // those two are null.
            if (GalleryModel.selectedDate != null) {
                mModel.getDataUpdate(
                        Constants.formatIn.format(firstRecordTimestamp),
                        firstId,
                        Constants.formatIn.format(firstRecordTimestamp),
                        lastId,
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
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onGalleryDataResponse(MediaGetResponse response, int serverId) {
        // Only replies for the view's current device are shown; others are logged. The flags and
        // nextRun below still apply in both cases.
        if (mView.getDevice() != null && mView.getDevice().serverId == serverId) {
            mView.showData(response, false);
            mView.showFilterButton();
            clearData = false;
            refreshRequestSent = false;
        } else mView.logError(TAG, "onGalleryDataResponse: Device is NULL or IDs not matching");

        if (swipeToRefresh) {
            mView.hidePullRefreshing();
            swipeToRefresh = false;
        }
        // Set even when the device did not match, unlocking update from now on.
        updateAllowed = true;


        mView.nextRun(15000);
    }

    @Override
    public void onGalleryUpdateResponse(MediaGetResponse response, int serverId) {

        // Replies arriving before the first data load are dropped, but nextRun is still called.
        if (updateAllowed) {


            if (mView.getDevice() != null && mView.getDevice().serverId == serverId) {
                mView.updateFragment(response);

                mView.hideProgress();


                mView.showListIfDataAreLoaded();



                mView.hidePullRefreshing();
            } else mView.logError(TAG, "onGalleryUpdateResponse: Device is NULL or IDs not matching");


        }

        mView.nextRun(15000);
    }

    /**
     * Errors call nextRun too, the same as successes, and end any pull-to-refresh.
     */
    @Override
    public void onGalleryDataError(VolleyError error, boolean isUpdate) {
        mView.nextRun(15000);
        mView.hideProgress();
        if (swipeToRefresh) {
            mView.hidePullRefreshing();
            swipeToRefresh = false;
        }
        mView.showGeneralError();
    }

    /**
     * Publishes legacy peripherals to GalleryModel.oldPeripheries, then refreshes the filter
     * fragment if the fragment manager has it. The cast requires that fragment to implement
     * GalleryFilterView.
     */
    public void pirsLoaded(ArrayList<Periphery> peripheries) {
        GalleryModel.oldPeripheries = peripheries;
        FragmentActivityCommunication activityCommunication = mView.getActivityCommunication();
        if (activityCommunication != null) {
            GalleryFilterView f = (GalleryFilterView) activityCommunication.getFragmentFromTransactionManager("GalleryFilterFragment");
            if (f != null) f.refreshPeripheries();
        }
    }

    public void onFilterButtonClick() {
        mView.showFilter();
    }

    /**
     * Just an update poll, so it has the same open-filter and updateAllowed conditions.
     */
    public void loadRequestedPhoto() {
        update();
    }

    /**
     * Fetches the videoverification peripheral list for the device's serverId and reports the
     * count to gallView; the device type is sent upper-cased.
     */
    public void downloadPeripheriesFromNewAPI(final NewGalleryView gallView, final Device device) {
            Log.d(TAG,"!!!! - downloadPeripheriesFromNewAPI !!!! ");
            // Reset before the request, so on any failure the count shown is 0 rather than a stale
            // one.
            GalleryModel.peripheries = new ArrayList<>();

            if (device!= null) {

                VideoverificationListParams body = new VideoverificationListParams();
                body.setServiceId(device.serverId);

                CameraApi openApiMedia = new CameraApi();

                openApiMedia.videoverificationList(device.type.toString().toUpperCase(), Utils.getXVendorId(), body, null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<VideoverificationListResponse>() {
                    @Override
                    public void onResponse(VideoverificationListResponse response) {
                        try {
                            Log.d(TAG,"!!!! - downloadPeripheriesFromNewAPI !!!! - response");

                            Log.d(TAG, "onResponse" + response);

                            // A null data object or periphery list throws NullPointerException
                            // here. It is caught, leaving the list empty.
                            GalleryModel.peripheries.addAll(response.getData().getPeriphery());

                        } catch (NullPointerException e) {
                            ToastLocalDebug.showLong("failed to get peripheries");
                            Utils.logError(TAG, e.getMessage());
                        }
                        if (GalleryModel.peripheries != null) {
                            gallView.showPeripheries(GalleryModel.peripheries.size());
                        } else {
                            gallView.showPeripheries(null);

                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the count is still shown and progress hidden;
                        // showListIfDataAreLoaded is not called here, unlike the null-device path.
                        if (GalleryModel.peripheries != null) {
                            gallView.showPeripheries(GalleryModel.peripheries.size());
                        } else {
                            gallView.showPeripheries(null);

                        }

                        Utils.logError(TAG, error.getMessage());
                        ToastLocalDebug.showLong("error response");
                        gallView.hideProgress();
                    }
                });

            } else {

                // Without a device no request is made; the count shown is 0 and the list is shown.
                if (GalleryModel.peripheries != null) {
                    gallView.showPeripheries(GalleryModel.peripheries.size());
                } else {
                    gallView.showPeripheries(null);

                }

                Utils.logError(TAG, "device is null");
                ToastLocalDebug.showLong("device is null");
                gallView.hideProgress();
                gallView.showListIfDataAreLoaded();


            }

    }

    /**
     * Five minutes is 60*1000*5 = 300000 ms: a request made at time t is removed once the current
     * time passes t + 300000.
     */
    public void checkHqTimeouts() {
        if (GalleryModel.hqPhotoTimeouts != null) {

            // removes at most one expired timeout (older than 5 minutes) per call
            for (HqPhotoTimeout timeout : GalleryModel.hqPhotoTimeouts) {
                if (timeout.getTimeOfRequest() + (60*1000*5) < System.currentTimeMillis()) {
                    // Breaking right after remove keeps the loop from iterating further over the
                    // list it just changed.
                    GalleryModel.hqPhotoTimeouts.remove(timeout);
                    break;
                }
            }
        }

    }
}

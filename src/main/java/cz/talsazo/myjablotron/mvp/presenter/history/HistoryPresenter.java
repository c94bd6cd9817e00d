package cz.talsazo.myjablotron.mvp.presenter.history;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.HqPhotoTimeout;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.history.HistoryView;

import io.swagger.client.model.EventFilter;
import io.swagger.client.model.EventHistoryGetResponse;

import java.util.List;

/**
 * Loads event history pages for the history screen and polls for new events after the newest one
 * shown.
 */
public class HistoryPresenter extends Presenter implements HistoryModelPresenterInterface {

    /**
     * Static, shared by every instance: true makes the next data response rebuild the list.
     */
    public static boolean clearData = true;

    private HistoryView mView;
    private HistoryModel mModel;
    private boolean updateRunning;
    private boolean destroyed;
    /** Counts list reloads; a poll sent before the latest reload (e.g. a new filter) is not merged. */
    private int reloads;
    private int updateReloads;

    public long firstRecordTimestamp = 0;
    public String firstId = null;
    public long lastRecordTimestamp = 0;
    public String lastRecordId = null;

    public <V extends HistoryView & DeviceInterface> HistoryPresenter(V view) {
        mView = view;
        mModel = new HistoryModel(this, view.getDevice());
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    public void onDestroy() {
        destroyed = true;
    }

    public long getLastRequestTimestamp() {
        return mModel.lastRequest;
    }

    public void showData(String dateFrom, String dateTo, int limit) {
        mView.showProgress();
        clearData = true;
        reloads++;
        mModel.getData(dateFrom, null, dateTo, null, HistoryModel.selectedFilter, limit, null);
    }

    public void getAllEvents() {
        clearData = true;
        reloads++;
        mModel.getData(null, null, null, null, null, HistoryModel.EVENTS_API_LIMIT, null);
    }

    /**
     * Arguments follow HistoryModel.getData; clearDataset makes the response replace the list.
     */
    public void getEvents(String dateFrom, String eventFrom, String dateTo, String eventTo, EventFilter filter,
                          int limit, String updateFrom, boolean clearDataset) {
        if (clearDataset) {
            clearData = true;
            reloads++;
            mView.showProgress();
        }
        mModel.getData(dateFrom, eventFrom, dateTo, eventTo, filter, limit, updateFrom);
    }

    /**
     * The next page continues below the oldest event shown.
     */
    public void getNextData() {
        if (lastRecordTimestamp == 0) lastRecordTimestamp = System.currentTimeMillis();
        mModel.getData(null, null, Constants.formatIn.format(lastRecordTimestamp), lastRecordId,
                HistoryModel.selectedFilter, HistoryModel.EVENTS_API_LIMIT, null);
    }

    /**
     * Asks for events newer than the newest one shown. Before anything is shown it only reschedules.
     */
    public void update(boolean refresh) {
        if (firstRecordTimestamp == 0) {
            if (refresh) mView.hidePullRefreshing();
            else mView.nextRun();
            return;
        }
        updateRunning = true;
        updateReloads = reloads;
        mModel.getDataUpdate(Constants.formatIn.format(firstRecordTimestamp), firstId, null, null,
                HistoryModel.selectedFilter, HistoryModel.EVENTS_API_LIMIT,
                Constants.formatIn.format(lastRecordTimestamp), refresh);
    }

    /**
     * Removes at most one HQ photo request older than 5 minutes per call.
     */
    public void checkHqTimeouts() {
        if (GalleryModel.hqPhotoTimeouts != null) {
            for (HqPhotoTimeout timeout : GalleryModel.hqPhotoTimeouts) {
                if (timeout.getTimeOfRequest() + (60 * 1000 * 5) < System.currentTimeMillis()) {
                    GalleryModel.hqPhotoTimeouts.remove(timeout);
                    break;
                }
            }
        }
    }

    /**
     * Drops the date and event filters; the custom event picker starts again with every type checked.
     */
    @Override
    public void onClearFilter(Device.DeviceType deviceType) {
        HistoryModel.selectedFilter = null;
        HistoryModel.userSelectedDate = null;
        HistoryModel.apiSelectedDateParameter = null;
        List<HistoryModel.FilterItem> items = HistoryModel.getAllFilterEvents(deviceType);
        for (HistoryModel.FilterItem item : items) {
            item.setChecked(true);
        }
        HistoryModel.selectedCustomEventTypes = items;
        mView.clearFilterView();
    }

    @Override
    public void onEventsUpdateResponse(EventHistoryGetResponse response, boolean isViewRefreshed) {
        updateRunning = false;
        if (destroyed) return;
        if (updateReloads == reloads) mView.updateFragment(response);
        if (isViewRefreshed) mView.hidePullRefreshing();
        else mView.nextRun();
    }

    @Override
    public void onEventsDataResponse(EventHistoryGetResponse response) {
        if (destroyed) return;
        mView.setupFragment(response);
        mView.hideProgress();
    }

    @Override
    public void onEventsDataError(VolleyError volleyError, boolean isViewRefresh) {
        boolean wasUpdate = updateRunning;
        updateRunning = false;
        if (destroyed) return;
        mView.hideProgress();
        mView.showGeneralError();
        if (isViewRefresh) mView.hidePullRefreshing();
        else if (wasUpdate) mView.nextRun();
    }
}

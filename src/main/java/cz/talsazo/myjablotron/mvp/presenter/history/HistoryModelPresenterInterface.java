/*
 * Callbacks for history loading: clearing the filter for a device type, update and data responses,
 * and errors; two of them report whether the view was refreshed.
 */
package cz.talsazo.myjablotron.mvp.presenter.history;

import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.model.Device;

import io.swagger.client.model.EventHistoryGetResponse;

public interface HistoryModelPresenterInterface {

    void onClearFilter(Device.DeviceType deviceType);

    void onEventsUpdateResponse(EventHistoryGetResponse response, boolean isViewRefreshed);

    void onEventsDataResponse(EventHistoryGetResponse response);

    void onEventsDataError(VolleyError volleyError, boolean isViewRefresh);
}

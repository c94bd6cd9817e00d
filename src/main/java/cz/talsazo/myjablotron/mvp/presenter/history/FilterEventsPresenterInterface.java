/*
 * Dialog callbacks: get the device, open the date and event pickers, and accept or cancel an event
 * selection.
 */
package cz.talsazo.myjablotron.mvp.presenter.history;

import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;

import java.util.List;

public interface FilterEventsPresenterInterface {
    Device getDevice();

    void onFilterDateClick();

    void onCustomFilterClick();

    void onEventsSelected(List<HistoryModel.FilterItem> onEventsSelected);

    void onCancelClick();
}

package cz.talsazo.myjablotron.mvp.view.history;

import io.swagger.client.model.EventFilter;

/**
 * Requests the history screen can make: load one page of events for a main unit, or filter the
 * event list.
 */
public interface HistoryInterface {

    /**
     * This method should trigger the loading of the events data
     * @param dateTo the time the events shown end at
     * @param limit the number of events to load
     */
    void showHistory(String dateTo, int limit);

    /**
     * Apply a filter to the event history.
     */
    void applyFilter(String fromDate, String toDate, String username, String deviceName, EventFilter eventFilter, int newSortOrder, String qrCode);
}

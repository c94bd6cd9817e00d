package cz.talsazo.myjablotron.mvp.view.history;

import cz.talsazo.myjablotron.common.FilterInterface;
import cz.talsazo.myjablotron.view.TabHostView;

import io.swagger.client.model.EventHistoryGetResponse;

/**
 * Extends TabHostView and FilterInterface, so an implementation also has to serve the tab host and
 * the filter UI.
 */
public interface HistoryView extends TabHostView, FilterInterface {

    /**
     * Update the view with the history data
     */
    void setupFragment(EventHistoryGetResponse eventHistoryGetResponse);

    /**
     * Takes the same response type as setupFragment.
     */
    void updateFragment(EventHistoryGetResponse eventHistoryGetResponse);


    /**
     * Initialize the view with the arguments passed in from other screens.
     */
    void setArguments(String serviceId, String serviceDisplayName, int currentPageIndex, boolean removeTemporarySession);

    /**
     * Show the view that says that there is no data on the screen.
     */
    void showEmptyView();

    void showGeneralError();

    /**
     * The refreshing calls are separate from showProgress/hideProgress and from
     * hidePullRefreshing.
     */
    void startRefreshing();
    void stopRefreshing();

    void nextRun();

    void dismissWaitFragment();



    void clearFilterView();

    void hideProgress();

    void showProgress();

    void hidePullRefreshing();
}

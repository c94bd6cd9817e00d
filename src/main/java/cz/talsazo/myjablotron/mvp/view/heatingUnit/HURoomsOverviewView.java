package cz.talsazo.myjablotron.mvp.view.heatingUnit;

import cz.talsazo.myjablotron.mvp.model.HURoomsOverviewItem;

import java.util.List;

public interface HURoomsOverviewView {

    /**
     * Receives the whole room list to display. The no-rooms case goes to showEmptyView instead.
     */
    void showRooms(List<HURoomsOverviewItem> rooms);

    void showLoadingIndicator();
    void hideLoadingIndicator();

    /**
     * Show a view that indicates that there are no rooms!
     */
    void showEmptyView();
}

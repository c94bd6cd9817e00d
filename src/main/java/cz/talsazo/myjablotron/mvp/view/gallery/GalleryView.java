/*
 * Gallery screen contract with device and tab access. It shows media data, empty and error states
 * and the filter, and setCallback ties it to a page presenter.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPagePresenter;
import cz.talsazo.myjablotron.view.TabHostView;

import io.swagger.client.model.MediaGetResponse;

public interface GalleryView extends DeviceInterface, TabHostView {

    void updateFragment(MediaGetResponse mediaGetResponse);

    void clearFilter();

    void showFilter();

    void showFilterButton();

    void showListIfDataAreLoaded();

    boolean isFilterOpen();

    void hideList();

    void showEmptyView();

    void showGeneralError();

    void logError(String TAG, String msg);

    void setCallback(GalleryPagePresenter galleryPagePresenter);

    /**
     * isFilterData marks whether the response comes from a filtered request.
     */
    void showData(MediaGetResponse mediaGetResponse, boolean isFilterData);

    void nextRun(int position);

    void hidePullRefreshing();
}

/*
 * Gallery filter contract. It picks dates, refreshes the device and periphery lists, reports
 * whether a filter is active and what its items are, and sends fetched media back. getGalleryView
 * gives access to the gallery being filtered.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.view.FilterView;

import io.swagger.client.model.MediaGetResponse;

import java.util.List;

public interface GalleryFilterView extends FilterView {

    void hideFilterDialog();

    void showDatePicker(Integer position, Integer selectedId, Integer reset);

    String getDatePlaceHolder();

    void showSelectedDate(String selectedDate);

    void updateFilterDevices();

    GalleryView getGalleryView();

    void refreshPeripheries();

    boolean isFiltered();

    List<GalleryModel.FilterItem> getNewFilter();

    void nextRun(boolean refresh);

    void showGeneralError();

    void showEmptyView();

    void sendData(MediaGetResponse mediaGetResponse);
}

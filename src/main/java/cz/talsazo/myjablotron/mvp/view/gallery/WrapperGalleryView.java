/*
 * Wraps a gallery screen. getVersion reports a GalleryModel version, getGalleryView returns the
 * wrapped gallery, and the filter selection and button can be shown or hidden.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.view.TabHostView;

public interface WrapperGalleryView extends TabHostView {

    void showFilterSelection();

    void hideFilterSelection();

    void showFilterButton();

    GalleryModel.GalleryVersion getVersion();

    GalleryView getGalleryView();

    void showFilter();

    void init();
}

/*
 * Thin presenter for the gallery page wrapper. It forwards end-of-load, filter-button clicks and
 * progress changes straight to WrapperGalleryView and holds no state beyond that view.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

import cz.talsazo.myjablotron.mvp.view.gallery.WrapperGalleryView;

public class GalleryPagePresenter {


    public static final String TAG = "GalleryPagePresenter";
    private final WrapperGalleryView mView;


    public GalleryPagePresenter(WrapperGalleryView wrapperGalleryView) {
        mView = wrapperGalleryView;
    }

    public void notifyEnd() {
        mView.showFilterButton();
    }

    public void onFilterButtonClick() { mView.showFilter(); }

    public void onShowProgress() { mView.showProgress(); }

    public void onHideProgress() { mView.hideProgress(); }

}

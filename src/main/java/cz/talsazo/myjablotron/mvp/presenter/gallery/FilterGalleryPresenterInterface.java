/*
 * Callback contract for a click on the gallery filter's date field.
 */
package cz.talsazo.myjablotron.mvp.presenter.gallery;

public interface FilterGalleryPresenterInterface {

    void onFilterDateClick();
}

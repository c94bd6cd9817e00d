/*
 * Newer gallery screen that adds filter support, periphery display, handler start and stop, and a
 * progress indicator to GalleryView.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.FilterInterface;
import cz.talsazo.myjablotron.view.TabHostView;

public interface NewGalleryView extends GalleryView, DeviceInterface, TabHostView, FilterInterface {

    void showPeripheries(Integer periphery);

    void onHandlerStart();

    void onHandlerStop();

    void showListIfDataAreLoaded();

    void hideProgress();

    void showProgress();
}

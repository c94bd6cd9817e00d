/*
 * Gallery screen for one periphery: loader, fragment update with a media count, and close.
 */
package cz.talsazo.myjablotron.mvp.view.gallery;

import io.swagger.client.model.MediaGetResponse;

public interface GalleryPeripheryView {
    void showLoader();

    void updateFragment(MediaGetResponse mediaGetResponse, int count);

    void hideLoader();

    void closeActivity();
}

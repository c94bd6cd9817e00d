/*
 * Redeclares methods inherited from FragmentActivityCommunication for device detail screens:
 * getCurrentFragment returns a TabHostView, the gallery updates from a MediaGetResponse, and the
 * gallery version is reported.
 */
package cz.talsazo.myjablotron.activity;

import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.view.TabHostView;

import io.swagger.client.model.MediaGetResponse;

public interface DeviceDetailActivityCommunication extends FragmentActivityCommunication {

    @Override
    public TabHostView getCurrentFragment();

    @Override
    public void updateGalleryView(MediaGetResponse response);

    @Override
    public GalleryModel.GalleryVersion getGalleryVersion();


}

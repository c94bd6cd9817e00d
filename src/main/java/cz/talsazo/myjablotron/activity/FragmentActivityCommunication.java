/*
 * Extends the basic fragment-activity contract with drawer locking, access to the gallery view,
 * its version and response updates, and lookup of fragments by transaction tag.
 */
package cz.talsazo.myjablotron.activity;

import android.support.v4.app.Fragment;

import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryView;
import cz.talsazo.myjablotron.view.TabHostView;

import io.swagger.client.model.MediaGetResponse;

public interface FragmentActivityCommunication extends BasicFragmentActivityCommunication {
	
	void disableDrawer();
	
	void enableDrawer();

	GalleryModel.GalleryVersion getGalleryVersion();

	void updateGalleryView(MediaGetResponse response);

	GalleryView getGalleryView();
	
	Fragment getFragmentFromTransactionManager(String tag);
	
	TabHostView getCurrentFragment();
}

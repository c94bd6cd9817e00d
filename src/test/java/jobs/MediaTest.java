package jobs;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.activity.PictureGroupActivity;
import cz.talsazo.myjablotron.fragments.gallery.GalleryContentFragment;
import cz.talsazo.myjablotron.model.MakePhotoRequest;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import host.Driver;
import io.swagger.client.model.MediaDetailStructure;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1–E7: pictures, media, cameras. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final Driver driver = new Driver();

    private void signIn() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
    }

    private String text(int id) {
        return driver.top().getString(id);
    }

    /** E1: the service's pictures tab lists its photos in the old gallery. */
    @Test
    public void oldGalleryListsServicePictures() {
        signIn();
        driver.tap("Workshop");
        driver.tap(text(R.string.devices_detail_menu_item_pictures));
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        driver.find("itemImage1");
        assertTrue(driver.screen(), driver.screen().contains("#imagesSection"));
    }

    /** E2: a picture opens full screen; the HQ request is taken and the page shows the HQ mark. */
    @Test
    public void pictureDetailRequestsHq() {
        signIn();
        driver.tap("Workshop");
        driver.tap(text(R.string.devices_detail_menu_item_pictures));
        driver.tap("itemImage1");
        assertEquals(PictureDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Workshop PIR"));
        driver.tap("picture_detail_hq");
        driver.pass(6000);
        ImageView hq = (ImageView) driver.find("picture_detail_hq");
        assertEquals(R.drawable.ic_media_quality_hq, shadowOf(hq.getDrawable()).getCreatedFromResId());
    }

    /** E4: a new photo from a detector; the same detector is busy until its photo comes or five minutes pass. */
    @Test
    public void newPhotoRequestWaitsFiveMinutesPerSource() throws Exception {
        signIn();
        driver.tap("Home");
        driver.tap(text(R.string.devices_detail_tab_gallery));
        int before = GalleryModel.mediaList.size();
        driver.menu("menu_item_gallery_request_media");
        driver.tap("Hall PIR camera");
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        driver.menu("menu_item_gallery_request_media");
        driver.tap("Hall PIR camera");
        assertEquals(text(R.string.gallery_request_media_source_busy), ShadowToast.getTextOfLatestToast());
        for (MakePhotoRequest request : GalleryModel.makePhotoRequests) {
            request.setTimeOfRequest(request.getTimeOfRequest() - GalleryContentFragment.makePhotoTimeout - 1);
        }
        driver.tap("Hall PIR camera");
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        Thread.sleep(5000);
        driver.pass(16000);
        assertEquals(before + 2, GalleryModel.mediaList.size());
    }
}

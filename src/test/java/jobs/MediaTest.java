package jobs;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.activity.PictureGroupActivity;
import cz.talsazo.myjablotron.activity.VideostreamPlayerActivity;
import cz.talsazo.myjablotron.fragments.gallery.GalleryContentFragment;
import cz.talsazo.myjablotron.model.MakePhotoRequest;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cloud.CloudServer;
import com.google.gson.JsonObject;
import host.Driver;
import host.HostApplication;
import io.swagger.client.model.MediaDetailStructure;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

    /** E3: an event with photos in the history opens the photos of that event. */
    @Test
    public void eventPhotosOpenFromHistory() {
        signIn();
        driver.tap("Workshop");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        driver.tap("Workshop PIR / Workshop");
        assertEquals(PictureGroupActivity.class, driver.top().getClass());
        driver.tap("itemImage1");
        assertEquals(PictureDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Workshop PIR"));
    }

    /** A finger on the view for the given time. */
    private void touch(View view, long holdMillis) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, 10, 10, 0));
        driver.pass(1000);
    }

    private JsonObject gardenCamera() throws ReflectiveOperationException {
        Field db = CloudServer.class.getDeclaredField("db");
        db.setAccessible(true);
        JsonObject home = ((JsonObject) db.get(HostApplication.cloud())).getAsJsonArray("services").get(0).getAsJsonObject();
        return home.getAsJsonArray("cameras").get(0).getAsJsonObject();
    }

    /** E5: a camera plays live; stepping back plays the recording (a lapsed session is opened anew); live again; leaving closes the stream. */
    @Test
    public void cameraStreamLiveAndRecorded() throws Exception {
        signIn();
        driver.tap("Home");
        driver.tap(text(R.string.devices_detail_tab_gallery));
        driver.menu("menu_item_gallery_request_media");
        driver.tap("Garden camera");
        assertEquals(VideostreamPlayerActivity.class, driver.top().getClass());
        String session = gardenCamera().get("stream_session").getAsString();
        touch(driver.find("video_view_layout"), 0);
        SeekBar timeline = (SeekBar) driver.find("mediacontroller_seekbar");
        touch(driver.find("player_button_back"), 700);
        assertEquals(timeline.getMax() - 60000, timeline.getProgress());
        gardenCamera().addProperty("stream_session", "lapsed");
        touch(driver.find("player_button_back"), 700);
        assertNotEquals("lapsed", gardenCamera().get("stream_session").getAsString());
        assertNotEquals(session, gardenCamera().get("stream_session").getAsString());
        driver.tap("player_button_camera");
        assertEquals(timeline.getMax(), timeline.getProgress());
        driver.back();
        assertFalse(gardenCamera().has("stream_session"));
    }
}

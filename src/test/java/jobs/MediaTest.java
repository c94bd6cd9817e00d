package jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MediaDetailActivity;
import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.activity.PictureGroupActivity;
import cz.talsazo.myjablotron.activity.VideostreamPlayerActivity;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.dialogs.GlobalPictureFragment;
import cz.talsazo.myjablotron.fragments.gallery.GalleryContentFragment;
import cz.talsazo.myjablotron.model.MakePhotoRequest;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cloud.CloudServer;
import cloud.CloudState;
import com.google.gson.JsonObject;
import host.Driver;
import host.Host;
import host.HostApplication;
import io.swagger.client.model.MediaDetailStructure;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures, media, cameras. */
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

    /** The service's pictures tab lists its photos in the old gallery. */
    @Test
    public void oldGalleryListsServicePictures() {
        signIn();
        driver.tap("Workshop");
        driver.tap(text(R.string.devices_detail_menu_item_pictures));
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        driver.find("itemImage1");
        driver.waitFor("#imagesSection");
    }

    /** The pictures' filter by device lists the alarm services again when the user comes back to the app. */
    @Test
    public void deviceFilterListsServicesAfterReturn() {
        signIn();
        GlobalPictureFragment.newInstance(null).show(((FragmentActivity) driver.top()).getSupportFragmentManager(), "globalPicturePicker");
        driver.waitFor("#text1 Workshop");
        driver.leaveAndReturn(0);
        driver.waitFor("#text1 Workshop");
    }

    /** The drawer's Gallery: the old gallery of the service opened last. */
    private void oldGalleryOf(String service) {
        driver.tap(service);
        driver.back();
        ((DrawerLayout) driver.find("drawer_layout")).openDrawer(GravityCompat.START, false);
        driver.settle();
        driver.tap(text(R.string.app_menu_main_item_gallery));
        ((DrawerLayout) driver.find("drawer_layout")).closeDrawer(GravityCompat.START, false);
        driver.settle();
    }

    /** The drawer's gallery offers no filter (its host has none); on Home (several photos) the tapped picture opens full screen; the HQ request is taken for that picture and the page shows the HQ mark. */
    @Test
    public void pictureDetailRequestsHq() throws Exception {
        signIn();
        oldGalleryOf("Home");
        assertFalse(driver.screen(), driver.screen().contains("#fragment_old_gallery_btn"));
        driver.tap("itemImage2");
        assertEquals(PictureDetailActivity.class, driver.top().getClass());
        // taken at the service's own wall-clock time, as Home's history shows its events
        long time = home().getAsJsonArray("images").get(1).getAsJsonObject().get("time").getAsLong() + home().get("time_offset").getAsLong();
        driver.waitFor(TextHelper.getTimeString(time * 1000) + " Living room PIR");
        driver.tap("picture_detail_hq");
        driver.pass(6000);
        ImageView hq = (ImageView) driver.find("picture_detail_hq");
        assertEquals(R.drawable.ic_media_quality_hq, shadowOf(hq.getDrawable()).getCreatedFromResId());
        assertTrue(home().getAsJsonArray("images").get(1).getAsJsonObject().has("hq"));
        assertFalse(home().getAsJsonArray("images").get(0).getAsJsonObject().has("hq"));
    }

    /** A video not yet in the cloud is fetched there from the camera (progress, then ready to play); drawer Gallery route. */
    @Test
    public void videoDownloadsToCloud() throws Exception {
        JAActivity.device = null;
        signIn();
        oldGalleryOf("Home");
        driver.tap("itemImage3");
        ImageView state = (ImageView) driver.find("picture_video_state");
        assertEquals(R.drawable.ic_not_cached_big, shadowOf(state.getDrawable()).getCreatedFromResId());
        driver.tap("picture_video_state");
        assertEquals(View.VISIBLE, driver.find("picture_progress_bar").getVisibility());
        // PicturesThread polls every 5 s on its own thread, which a busy machine may run late
        for (long end = System.currentTimeMillis() + 30000; shadowOf(state.getDrawable()).getCreatedFromResId() != R.drawable.ui_control_play && System.currentTimeMillis() < end; ) {
            Host.sleep(driver, 1000);
        }
        assertEquals(R.drawable.ui_control_play, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertTrue(home().get("images").toString().contains("\"cached\":true"));
    }

    /** After a sign-out, another account's drawer offers no Gallery of the service the previous account opened. */
    @Test
    public void drawerGalleryNotCarriedToAnotherAccount() {
        CloudState.addAccount("other@example.com", "other1234");
        signIn();
        driver.tap("Home");
        driver.back();
        driver.home();
        driver.tap(text(R.string.app_menu_main_item_signout));
        driver.type("email", "other@example.com");
        driver.type("password", "other1234");
        driver.tap("Sign in");
        ((DrawerLayout) driver.find("drawer_layout")).openDrawer(GravityCompat.START, false);
        driver.settle();
        assertFalse(driver.screen(), driver.screen().contains(text(R.string.app_menu_main_item_gallery)));
    }

    /** A new photo from a detector; the same detector is busy until its photo comes or five minutes pass. */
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
        Host.sleep(driver, 5000);
        driver.pass(16000);
        assertEquals(before + 2, GalleryModel.mediaList.size());
    }

    /** Photos asked of two detectors while the session has expired: after the silent sign-in both are taken. */
    @Test
    public void newPhotoRequestsSentAgainAfterReLogin() throws Exception {
        signIn();
        driver.tap("Home");
        driver.tap(text(R.string.devices_detail_tab_gallery));
        driver.menu("menu_item_gallery_request_media");
        CloudState.expireSessions();
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        CloudState.holdAnswers("makePhoto", answered);
        ListView sources = (ListView) driver.find("list");
        for (String source : new String[] {"Hall PIR camera", "Living room PIR"}) {
            int position = sources.getPositionForView(driver.find(source));
            sources.performItemClick(sources.getChildAt(position), position, 0); // sent; the user does not wait for the answer
        }
        new android.os.Handler(Looper.getMainLooper()).postDelayed(answered::countDown, 1000); // the answers come a second later
        driver.settle();
        Host.sleep(driver, 5000);
        driver.pass(16000);
        String events = home().get("events").toString();
        assertTrue(events, events.contains("Photo taken: Hall PIR camera"));
        assertTrue(events, events.contains("Photo taken: Living room PIR"));
    }

    /** Taps the history row whose text has the given part, as the user taps it in the list. */
    private void tapHistoryRow(String part) {
        ListView list = (ListView) driver.find("historyList");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.historyText);
            if (text != null && text.getText().toString().contains(part)) {
                driver.tap(text.getText().toString());
                return;
            }
        }
        throw new AssertionError(driver.screen());
    }

    /** An event with photos in the history opens the photos of that event. */
    @Test
    public void eventPhotosOpenFromHistory() {
        signIn();
        driver.tap("Workshop");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        tapHistoryRow("Workshop PIR /");
        assertEquals(PictureGroupActivity.class, driver.top().getClass());
        driver.tap("itemImage1");
        assertEquals(PictureDetailActivity.class, driver.top().getClass());
        driver.waitFor("Workshop PIR");
    }

    /** A photo opens with its own set only, not with a set whose name starts alike ("img1" and "img12"). */
    @Test
    public void pictureDetailShowsOnlyItsOwnSet() throws Exception {
        JsonObject first = home().getAsJsonArray("images").get(0).getAsJsonObject();
        JsonObject other = first.deepCopy();
        other.addProperty("id", "img12_1");
        other.addProperty("time", first.get("time").getAsLong() - 60);
        home().getAsJsonArray("images").add(other);
        signIn();
        oldGalleryOf("Home");
        driver.tap("itemImage1");
        assertEquals(PictureDetailActivity.class, driver.top().getClass());
        driver.settle();
        assertEquals(1, ((ViewPager) driver.find("pager")).getAdapter().getCount());
    }

    /** A finger on the view for the given time. */
    private void touch(View view, long holdMillis) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, 10, 10, 0));
        driver.pass(1000);
    }

    private JsonObject home() throws ReflectiveOperationException {
        Field db = CloudServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(HostApplication.cloud())).getAsJsonArray("services").get(0).getAsJsonObject();
    }

    private JsonObject gardenCamera() throws ReflectiveOperationException {
        return home().getAsJsonArray("cameras").get(0).getAsJsonObject();
    }

    /** A camera plays live with its help; stepping back plays the recording (a lapsed session is opened anew); live again; leaving closes the stream. */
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
        driver.tap("button_help");
        frames();
        assertTrue(driver.screen(), driver.screen().contains(text(R.string.video_player_livestream_help_02_zoom_title)));
        driver.tap("button_close");
        frames();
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

    /** Lets the screen draw for a second, as Android does while a drawer slides in (it moves on each drawn frame). */
    private void frames() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            driver.top().getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private int videos() {
        int n = 0;
        for (MediaDetailStructure media : GalleryModel.mediaList) {
            n += "VIDEO".equals(media.getType()) ? 1 : 0;
        }
        return n;
    }

    /** The new gallery filters by device; a photo opens full screen and gets its HD variant. */
    @Test
    public void newGalleryFiltersAndShowsHdPhoto() {
        signIn();
        driver.tap("Home");
        driver.tap(text(R.string.devices_detail_tab_gallery));
        assertEquals(1, videos());
        driver.tap("fragment_gallery_content_filter_btn");
        frames();
        driver.tap("Garden camera");
        driver.tap("gallery_filter_fragment_search");
        assertEquals(0, videos());
        driver.find("images_list").findViewById(R.id.gallery_image).performClick();
        driver.settle();
        assertEquals(MediaDetailActivity.class, driver.top().getClass());
        driver.tap("media_detail_action_hq_button");
        driver.pass(20000);
        ImageView hq = (ImageView) driver.find("media_detail_action_hq_button");
        assertEquals(R.drawable.ic_media_quality_hq, shadowOf(hq.getDrawable()).getCreatedFromResId());
    }

    /** A photo is saved to the phone's gallery (share dialog); a video is deleted from the cloud, shown as not available, and the gallery opened again no longer lists it. */
    @Test
    public void newGallerySavesPhotoAndDeletesVideo() throws Exception {
        signIn();
        driver.tap("Home");
        driver.tap(text(R.string.devices_detail_tab_gallery));
        driver.find("images_list").findViewById(R.id.gallery_image).performClick();
        driver.settle();
        driver.tap("media_detail_action_share");
        driver.tap(text(R.string.gallery_detail_save_to_gallery));
        driver.pass(3000);
        NotificationManager notifications = (NotificationManager) driver.top().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification saved = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(text(R.string.gallery_detail_download_finished), String.valueOf(saved.extras.getCharSequence(Notification.EXTRA_TEXT)));
        int video = 0;
        while (!"VIDEO".equals(GalleryModel.mediaList.get(video).getType())) {
            video++;
        }
        ((ViewPager) driver.find("pager")).setCurrentItem(video + 1, false);
        driver.settle();
        driver.tap("media_detail_action_remove");
        driver.tap(text(R.string.gallery_detail_remove_confirm_btn_ok));
        assertFalse(home().get("images").toString().contains("vid3"));
        driver.waitFor(text(R.string.media_not_available));
        driver.back();
        driver.back();
        driver.tap("Home");
        driver.tap(text(R.string.devices_detail_tab_gallery));
        assertEquals(0, videos());
    }

    /** A user without the right to make clips from the camera gets no Remove on its video. */
    @Test
    public void newGalleryVideoWithoutClipRight() throws Exception {
        String right = "\"permission\":{\"show-picture\":true,\"take-picture\":true,\"show-videoclip\":true,\"create-videoclip\":false}";
        CloudState.answer("videoverificationList", "{\"http-code\":200,\"data\":{\"periphery\":["
                + "{\"object-device-id\":\"11\",\"periphery-name\":\"Hall PIR camera\",\"periphery-type\":\"PIR\"," + right + "},"
                + "{\"object-device-id\":\"14\",\"periphery-name\":\"Living room PIR\",\"periphery-type\":\"PIR\"," + right + "},"
                + "{\"object-device-id\":\"13\",\"periphery-name\":\"Garden camera\",\"periphery-type\":\"CAMERA\"," + right + "}]}}");
        signIn();
        driver.tap("Home");
        driver.tap(text(R.string.devices_detail_tab_gallery));
        driver.find("images_list").findViewById(R.id.gallery_image).performClick();
        driver.settle();
        int video = 0;
        while (!"VIDEO".equals(GalleryModel.mediaList.get(video).getType())) {
            video++;
        }
        ((ViewPager) driver.find("pager")).setCurrentItem(video + 1, false);
        driver.settle();
        assertEquals(View.GONE, driver.top().findViewById(R.id.media_detail_action_remove_layout).getVisibility());
    }
}

package jobs;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import cloud.CloudState;
import cz.talsazo.myjablotron.activity.AuthorizationActivity;
import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MainActivity;
import cz.talsazo.myjablotron.activity.PlayVideoYoutubeActivity;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import host.Driver;
import host.Host;
import host.HostApplication;
import host.OutsideScreen;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard and app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp") // a tall screen: long lists and drawers in view
public class DashboardTest {

    private final Driver driver = new Driver();

    private void start() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void signIn() {
        start();
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("buttonLogin");
        assertEquals(MainActivity.class, driver.top().getClass());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void drawer(int item) {
        driver.home();
        driver.tap(text(item));
        driver.frame();
    }

    private void dashboardMenu(String item) {
        driver.tap("action_settings");
        driver.tap(item);
    }

    private boolean shows(String text) {
        return driver.screen().contains(text);
    }

    private DevicesFragment dashboard() {
        for (Fragment f : ((AppCompatActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DevicesFragment) {
                return (DevicesFragment) f;
            }
        }
        return null;
    }

    /** Tiles; search narrows them (tips below) or says none match; pull to refresh; a tap opens the detail screen. */
    @Test
    public void servicesSearchRefreshAndOpen() {
        OutsideScreen.handles(Intent.ACTION_VIEW, "https");
        signIn();
        assertTrue(driver.waitFor("#deviceName Home", "#deviceName Van"), driver.find("gridList").isShown());
        driver.tap("action_search");
        driver.type("search_src_text", "cot");
        assertTrue(driver.screen(), shows("#deviceName Cottage") && !shows("#deviceName Home"));
        assertTrue(driver.screen(), shows("#you_know_title " + text(R.string.dashboard_promo_item_security_camera_title)));
        driver.tap("you_know_button");
        assertEquals("https://www.vendor.example/kamery", OutsideScreen.opened.getDataString());
        driver.type("search_src_text", "zzz");
        assertTrue(driver.screen(), shows("#noDevices " + text(R.string.devices_list_message_search_no_results)));

        CloudState.service(1002).addProperty("name", "Lake house");
        driver.type("search_src_text", "");
        dashboard().refreshContent();
        driver.settle();
        driver.tap("Lake house");
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), shows("Lake house"));
    }

    /** Rows and the simple list (names only, from the simple list type), kept for the next start. */
    @Test
    public void viewModes() {
        signIn();
        dashboardMenu("View mode");
        driver.tap(text(R.string.devices_list_display_as_rows));
        assertTrue(driver.find("deviceState") instanceof LinearLayout); // the row layout's state strip, a RelativeLayout on a tile
        assertTrue(driver.screen(), shows("#lastInfoTime"));
        dashboardMenu("View mode");
        driver.tap(text(R.string.devices_list_display_as_simple));
        assertTrue(driver.screen(), shows("#deviceName Cottage") && !shows("#lastInfoTime"));
        assertEquals(DevicesFragment.DisplayMode.FAST_LIST.ordinal(), (int) StoreHelper.INSTANCE.getInt("LAST_MODE", 0));
    }

    /** A service dragged to the top and one hidden are saved on the server and shown so. */
    @Test
    public void reorderAndHide() {
        signIn();
        dashboardMenu("Change order");
        driver.tap("Cottage");
        ((DragSortListView) driver.find("dragSortListView")).moveItem(3, 0);
        driver.menu("item_done");
        assertFalse(CloudState.service(1002).get("visible").getAsBoolean());
        assertEquals(1, CloudState.service(1004).get("index").getAsInt());
        String screen = driver.screen();
        assertTrue(screen, !screen.contains("Cottage") && screen.indexOf("#deviceName Van") < screen.indexOf("#deviceName Home"));
    }

    /** Done, and the user leaves the app before the server answers; the order is saved and the list closes on return. */
    @Test
    public void reorderSavedWhileAway() {
        signIn();
        dashboardMenu("Change order");
        ((DragSortListView) driver.find("dragSortListView")).moveItem(3, 0);
        // Done picked as driver.menu does, without waiting for the answer
        driver.top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.item_done));
        driver.leaveAndReturn(1000);
        assertEquals(1, CloudState.service(1004).get("index").getAsInt());
        String screen = driver.screen();
        assertTrue(screen, screen.indexOf("#deviceName Van") < screen.indexOf("#deviceName Home"));
    }

    /** The what's new wizard after sign-in: pages, marked seen on the server, a video page opens the player. */
    @Test
    public void whatsNewWizard() {
        JsonObject account = CloudState.account("demo@example.com");
        account.addProperty("wizard_viewed", false);
        account.addProperty("wizard_data", "{\"pages\": [{\"title\": \"Welcome\", \"description\": \"One place.\", \"image_path\": \"ic_launcher.png\", \"target\": \"none\"},"
                + " {\"title\": \"Tour\", \"description\": \"Watch it.\", \"image_path\": \"ic_launcher.png\", \"target\": \"video\", \"target_id\": \"v1\"}]}");
        signIn();
        driver.waitFor("#tvDescriptionTitle Welcome");
        assertTrue(account.get("wizard_viewed").getAsBoolean());
        driver.tap("btnNext");
        assertTrue(driver.screen(), shows("#tvDescriptionTitle Tour") && shows("#btnNext " + text(R.string.app_welcome_wizard_btn_close)));
        View pager = driver.find("pager");
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        driver.settle();
        assertEquals(PlayVideoYoutubeActivity.class, driver.top().getClass());
    }

    /** Subscriptions grouped expired / removed; the action asks for a payment link and opens it. */
    @Test
    public void subscriptions() {
        OutsideScreen.handles(Intent.ACTION_VIEW, "http");
        signIn();
        drawer(R.string.app_menu_main_item_subscriptions);
        String s = driver.waitFor("Camera recording (Garden camera)");
        assertFalse(s, s.contains("Heating control (Heating)"));
        driver.tap(text(R.string.account_subscr_group_show_deleted));
        assertTrue(driver.screen(), shows("Heating control (Heating)"));
        driver.tap("my_account_subscription_action_icon");
        assertTrue(OutsideScreen.opened.getDataString(), OutsideScreen.opened.getDataString().endsWith("/media/payment-P-100.html"));
    }

    /** About shows the version, the terms page from the server, what's new again, and shares the diagnostics log. */
    @Test
    public void about() {
        OutsideScreen.handles(Intent.ACTION_CHOOSER, null);
        signIn();
        drawer(R.string.app_menu_main_item_about);
        assertTrue(driver.screen(), shows("#aboutVersion") && shows("3.8.1.432"));
        driver.tap(text(R.string.about_menu_item_terms_and_conditions));
        String page = shadowOf((WebView) driver.find("aboutWebView")).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/media/terms.html"));
        driver.back();
        driver.tap(text(R.string.about_menu_item_whats_new));
        assertTrue(driver.screen(), shows("#tvDescriptionTitle Welcome"));
        driver.tap("btnNext");
        driver.tap(text(R.string.app_debug_log_btn));
        assertEquals(Intent.ACTION_SEND, ((Intent) OutsideScreen.opened.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** The diagnostics log is shared as a file that exists, also while nothing has been logged ("Help improve the app" is off). */
    @Test
    public void shareEmptyLog() {
        OutsideScreen.handles(Intent.ACTION_CHOOSER, null);
        signIn();
        drawer(R.string.app_menu_main_item_about);
        driver.tap(text(R.string.app_debug_log_btn));
        Uri log = ((Intent) OutsideScreen.opened.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(log.getPath(), new File(log.getPath()).exists());
    }

    /** Newsletter saved on the server; "stay signed in" off forgets the account, so the next start asks to sign in. */
    @Test
    public void appSettings() {
        signIn();
        drawer(R.string.app_menu_main_item_settings);
        driver.tap("Receive newsletter");
        assertTrue(CloudState.account("demo@example.com").get("newsletter").getAsBoolean());
        driver.tap("Stay signed in");
        driver.back();
        driver.back();
        start();
        assertEquals(AuthorizationActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), shows("#view_actionRecoverPassword"));
    }

    private void waitFor(String text) {
        for (int i = 0; i < 20 && !shows(text); i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            driver.pass(500);
        }
    }

    /** With the server gone a service's sync reports the lost connection; once it is back, "try again" restarts that sync. */
    @Test
    public void lostConnection() {
        signIn();
        driver.tap("Workshop");
        Host.networkOff();
        waitFor("#button1");
        assertTrue(driver.screen(), shows(text(R.string.app_message_btn_try_again)));
        Host.networkOn();
        driver.tap("button1");
        driver.pass(1000);
        assertFalse(driver.screen(), shows("#button1"));
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        assertTrue(CloudState.signedIn(HostApplication.cloud()));
    }
}

package jobs;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import cz.ixvovo.logger.Logger;
import cz.talsazo.myjablotron.activity.AuthorizationActivity;
import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MainActivity;
import cz.talsazo.myjablotron.activity.WidgetActivity;
import cz.talsazo.myjablotron.common.PushHelper;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.view.OemTextInput;
import cloud.CloudServer;
import cloud.Crashes;
import com.google.gson.JsonObject;
import host.Driver;
import host.Host;
import host.HostApplication;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, widgets, push, logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp") // a tall screen: long lists and drawers in view
public class SystemTest {

    private final Driver driver = new Driver();

    private void start() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void signIn() {
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
    }

    private String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Fills a wizard field (an OemTextInput) of the registration screen. */
    private void fill(int field, String value) {
        ((OemTextInput) driver.top().findViewById(field)).setText(value);
    }

    private void deviceAndOwner(String key, String code, String email) {
        driver.tap("Register a device");
        driver.tap("wizzardButton");
        fill(R.id.register_key, key);
        fill(R.id.master_code_view, code);
        driver.tap("wizzardButton");
        if (email != null) {
            fill(R.id.email_address, email);
            fill(R.id.device_name, "My cottage");
            fill(R.id.device_owner, "Ann Owner");
            fill(R.id.phone_number, "+420123456789");
            driver.tap("wizzardButton");
        }
    }

    /** True when a registration error panel has opened (a panel with no content stays at height 0). */
    private boolean errorShown() {
        driver.pass(1000);
        java.util.ArrayList<android.view.View> panels = new java.util.ArrayList<>();
        driver.top().getWindow().getDecorView().findViewsWithText(panels, text(R.string.wiz_oem_dvcreg_error_general), android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View title : panels) {
            if (((android.view.View) title.getParent().getParent()).getHeight() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The wizard registers the seeded device to the signed-in account; it shows on the dashboard. */
    @Test
    public void registerDeviceToExistingAccount() {
        start();
        deviceAndOwner("1A2B3-C4D5E-6F7G", "1234", "demo@example.com");
        driver.type("password", "wrong");
        driver.tap("Sign in");
        assertTrue(driver.screen(), errorShown());
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        driver.waitFor("Registration complete");
        driver.tap("wizzardButton");
        assertEquals(AuthorizationActivity.class, driver.top().getClass());
        signIn();
        driver.waitFor("#deviceName Home");
        driver.tap("action_search");
        driver.type("search_src_text", "My");
        assertTrue(driver.screen(), driver.screen().contains("My cottage"));
    }

    /** The barcode scanner app (a stand-in): it hands back the code it read, as the app asked. */
    public static class Scanner extends Activity {
        static String code;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent(getIntent().getAction()).putExtra("SCAN_RESULT", code));
            finish();
        }
    }

    /** The user taps the key field's scan button and the scanner app reads the code. */
    private void scan(String code) {
        Scanner.code = code;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", Scanner.class.getName());
        pm.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(scanner, filter);
        driver.top().findViewById(R.id.register_key).findViewById(R.id.oem_text_input_image).performClick();
        driver.settle();
    }

    /** A key of the wrong form and a wrong master code stop at the key page; with the scanned key a new e-mail creates an account that owns the new device only. */
    @Test
    public void registrationChecksKeyCodeAndAccount() {
        start();
        deviceAndOwner("1A2B-3C4D-5E6F", "1234", null);
        assertTrue(driver.screen(), driver.screen().contains(text(R.string.wiz_oem_dvcreg_dvc_error_regkey_sn_not_match)));
        scan("1A2B3-C4D5E-6F7G");
        assertEquals("1A2B3-C4D5E-6F7G", ((OemTextInput) driver.top().findViewById(R.id.register_key)).getText());
        fill(R.id.master_code_view, "9999");
        driver.tap("wizzardButton");
        driver.waitFor("The code is not correct.");
        fill(R.id.master_code_view, "1234");
        driver.tap("wizzardButton");
        fill(R.id.email_address, "new@example.com");
        fill(R.id.device_name, "My cottage");
        fill(R.id.device_owner, "Ann Owner");
        fill(R.id.phone_number, "+420123456789");
        driver.tap("wizzardButton");
        driver.type("password", "secret99");
        driver.type("password2", "secret98");
        driver.tap("buttonLogin");
        assertTrue(driver.screen(), driver.screen().contains(text(R.string.sets_application_password_change_error_mismatch)));
        assertEquals(DeviceRegistrationActivity.class, driver.top().getClass());
        driver.type("password2", "secret99");
        driver.tap("buttonLogin");
        driver.tap("wizzardButton");
        driver.type("email", "new@example.com");
        driver.type("password", "secret99");
        driver.tap("Sign in");
        String s = driver.waitFor("#deviceName My cottage");
        assertFalse(s, s.contains("#deviceName Home"));
    }

    /** Places a segment widget on the home screen and sets it up for a segment of Home, as the user does; the set-up ends on the app's screen. */
    private int placeWidget(String segment) {
        int id = Host.placeWidget();
        Host.tapWidget(driver, id, R.id.widget_segment_root);
        if (driver.top() instanceof AuthorizationActivity) {
            signIn();
        }
        assertEquals(WidgetActivity.class, driver.top().getClass());
        driver.tap("Home");
        driver.tap(segment);
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertEquals(MainActivity.class, driver.top().getClass());
        return id;
    }

    /** A new widget opens its set-up after sign-in; the chosen segment then shows on it. */
    @Test
    public void widgetIsSetUpFromHomeScreen() {
        int id = Host.placeWidget();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.widget_conf_title), Host.widgetText(id, R.id.widget_segment_name));
        Host.tapWidget(driver, id, R.id.widget_segment_root);
        signIn();
        assertEquals(WidgetActivity.class, driver.top().getClass());
        driver.tap("Home");
        driver.tap("Garage door");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertEquals("Garage door", Host.widgetText(id, R.id.widget_segment_name));
        assertEquals("Home", Host.widgetText(id, R.id.widget_segment_device));
    }

    /** A search in a widget's set-up lists a keypad's matching segments too. */
    @Test
    public void widgetSetUpSearchShowsKeypadSegments() {
        int id = Host.placeWidget();
        Host.tapWidget(driver, id, R.id.widget_segment_root);
        signIn();
        driver.tap("Home");
        driver.type("edittext_search", "Garage");
        android.view.View keypad = (android.view.View) driver.find("Hall keypad").getParent();
        assertTrue(driver.screen(), driver.inside(keypad, "Garage") != null);
    }

    private String tapWidget(int id, int button) {
        Host.tapWidget(driver, id, button);
        return Host.notificationTitle(id);
    }

    /** A widget's button controls its segment and the result comes as a notification (done, or refused for an open detector). */
    @Test
    public void widgetControlNotifiesResult() {
        start();
        int pg = placeWidget("Garage door");
        assertEquals(text(R.string.widget_result_pgon_success, "Garage door"), tapWidget(pg, R.id.widget_segment_set));
        int section = placeWidget("Ground floor");
        assertEquals(text(R.string.widget_result_arm_bypass, "Ground floor"), tapWidget(section, R.id.widget_segment_set));
    }

    /** A push shows as a notification; its tap signs in and opens the service, or opens it at once while the app runs. */
    @Test
    public void pushAlertOpensService() {
        Notification alert = Host.push(driver, "Alarm: Workshop PIR", "1003");
        assertEquals("Alarm: Workshop PIR", String.valueOf(alert.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Host.open(driver, alert);
        signIn();
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        driver.waitFor("Workshop");
        alert = Host.push(driver, "Alarm: Hall PIR camera", "1001");
        Host.open(driver, alert);
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        driver.waitFor("#segmentName House");
    }

    private JsonObject cloudAccount() throws ReflectiveOperationException {
        Field db = CloudServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(HostApplication.cloud())).getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    /** The push token goes to the server at sign-in, and again when the app (a new version) registers anew. */
    @Test
    public void pushTokenReachesServer() throws Exception {
        start();
        signIn();
        String token = PushHelper.INSTANCE.getPushToken();
        assertTrue(token.length() > 0);
        assertEquals(token, cloudAccount().get("push_token").getAsString());
        cloudAccount().remove("push_token");
        StoreHelper.INSTANCE.saveInt("appVersion", StoreHelper.INSTANCE.getInt("appVersion") - 1);
        start();
        assertEquals(token, cloudAccount().get("push_token").getAsString());
    }

    private void drawer(int item) {
        ((DrawerLayout) driver.find("drawer_layout")).openDrawer(GravityCompat.START, false);
        driver.settle();
        driver.tap(text(item));
        ((DrawerLayout) driver.find("drawer_layout")).closeDrawer(GravityCompat.START, false);
        driver.settle();
    }

    /** A crash as ACRA takes it; true when its report reached the cloud's crash collector. */
    private boolean crashReported(String message) throws InterruptedException {
        Host.crash(message);
        return Crashes.received(HostApplication.cloud()).toString().contains(message);
    }

    /** Crash reports reach the cloud's crash collector only after the user turns on "help improve"; the diagnostics log is exported for sharing. */
    @Test
    public void crashReportsAndLogSharingFollowHelpImprove() throws Exception {
        start();
        signIn();
        assertFalse(crashReported("before opt-in"));
        drawer(R.string.app_menu_main_item_settings);
        driver.tap("Help improve the app");
        assertTrue(crashReported("after opt-in"));
        Logger.INSTANCE.insert("Sync: dataUpdate.json failed");
        driver.pass(500);
        drawer(R.string.app_menu_main_item_about);
        driver.tap(text(R.string.app_debug_log_btn));
        driver.pass(2000);
        File log = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/" + Logger.LOG_FILE);
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Sync: dataUpdate.json failed"));
    }
}

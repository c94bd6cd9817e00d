package jobs;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudState;
import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.MapGeofenceActivity;
import cz.talsazo.myjablotron.common.TextHelper;
import host.Driver;
import host.Host;
import net.jablonet.mobile.R;

import static jobs.DetailTest.db;
import static jobs.DetailTest.open;
import static jobs.DetailTest.reopen;
import static jobs.DetailTest.segment;
import static jobs.DetailTest.service;
import static jobs.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The other panels and services in the detail screen (helpers in DetailTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp") // a tall screen: long lists and drawers in view
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailOtherTest {

    private final Driver driver = new Driver();

    /** An OASIS button asks for the code, again after a wrong one, and is then pressed. */
    @Test
    public void oasisButtonWithCode() {
        open(driver, "Workshop");
        driver.tap("Panic button");
        driver.type("codeDialogCode", "9999");
        driver.tap("codeDialogSend");
        assertEquals("unset", segment(1003, "button", 0).get("segment_state").getAsString());
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertEquals("set", segment(1003, "button", 0).get("segment_state").getAsString());
    }

    /** A wrong code's answer that comes after the user has left the OASIS screen asks for no code again. */
    @Test
    public void oasisWrongCodeAnsweredAfterLeaving() {
        open(driver, "Workshop");
        driver.tap("Panic button");
        driver.type("codeDialogCode", "9999");
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        CloudState.holdAnswers("controlSegment", answered);
        android.app.Activity detail = driver.top();
        driver.find("codeDialogSend").performClick(); // sent; the user does not wait for the answer
        new Thread(() -> { // the answer comes once the screen is gone
            while (!detail.isDestroyed()) java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
            answered.countDown();
        }).start();
        driver.back();
        assertEquals("unset", segment(1003, "button", 0).get("segment_state").getAsString());
    }

    /** A pressed OASIS button that has nothing further to set is released: the code sends the unset state. */
    @Test
    public void oasisButtonReleasedWithCode() {
        synchronized (db()) {
            segment(1003, "button", 0).addProperty("segment_state", "set");
            segment(1003, "button", 0).addProperty("segment_next_set_state", "");
        }
        open(driver, "Workshop");
        driver.tap("Panic button");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertEquals("unset", segment(1003, "button", 0).get("segment_state").getAsString());
    }

    /** The vehicle shows where it stands; it is armed, immobilised after the warning, and the heater runs for 5 minutes. */
    @Test
    public void athosArmImmobiliseAux() {
        open(driver, "Van");
        driver.waitFor("Main Street 12, Springfield");
        driver.tap(text(R.string.devices_detail_athos_btn_armed));
        assertEquals("set", segment(1004, "section", 0).get("segment_state").getAsString());
        driver.tap(text(R.string.devices_detail_athos_btn_disable));
        driver.tap("codeDialogSend");
        assertEquals("set", segment(1004, "immobiliser", 0).get("segment_state").getAsString());
        driver.tap("keyboards");
        driver.tap("Heater");
        driver.tap(String.format(text(R.string.app_time_period_minutes_5), 5));
        assertEquals(300, segment(1004, "aux", 0).get("control_time").getAsInt());
    }

    /** The GD-02 shows its temperature and counter readings; the thermostat is switched to comfort. */
    @Test
    public void gd02ThermostatAndCounter() {
        open(driver, "Boiler room");
        driver.waitFor("#tvTemperatureUnit °C\n");
        driver.tap("tvCounterValue");
        assertTrue(driver.screen(), driver.screen().contains("3490.0 m3"));
        driver.tap("setupTemp");
        driver.tap(text(R.string.devices_detail_gd02_thermostat_mode_comfort));
        JsonElement mode = segment(1005, "thermostat", 0).getAsJsonArray("segment_informations").get(1).getAsJsonObject().get("value");
        assertEquals("comfortable", mode.getAsString());
    }

    /** A LITE service connects on request and shows its sections; when the connection lapses, Connect comes back. */
    @Test
    public void liteConnectsAndExpires() {
        open(driver, "Lake house");
        driver.tap("liteConnectBtn");
        driver.waitFor("#segmentName Lake house");
        synchronized (db()) {
            service(1011).addProperty("lite_connected_until", 0);
        }
        Host.sleep(driver, 6000);
        driver.find("liteConnectBtn");
    }

    /** A fault is shown with its event and, once dismissed, is cleared on the server and from the screen. */
    @Test
    public void faultIsAcknowledged() {
        open(driver, "Workshop");
        driver.tap("itemServiceEventTxt");
        assertTrue(driver.screen(), driver.screen().contains("Low battery: Workshop PIR"));
        driver.tap("button1");
        assertFalse(service(1003).has("fault"));
        Host.sleep(driver, 6000);
        assertFalse(driver.screen(), driver.screen().contains("itemServiceEventTxt"));
    }

    /** The fault's event time is shown in the service's own time, as its time offset gives it. */
    @Test
    public void faultShowsServiceTime() {
        open(driver, "Workshop");
        driver.tap("itemServiceEventTxt");
        long time = 0, offset;
        synchronized (db()) {
            for (JsonElement e : service(1003).getAsJsonArray("events")) {
                if ("failure".equals(e.getAsJsonObject().get("group").getAsString())) {
                    time = e.getAsJsonObject().get("time").getAsLong();
                }
            }
            offset = service(1003).get("time_offset").getAsLong();
        }
        String shown = ((TextView) driver.find("serviceEventDialogTime")).getText().toString();
        assertTrue(shown, shown.contains(TextHelper.getTimeString((time + offset) * 1000)));
    }

    /** A full-screen notice hides the tabs; its button confirms it at the server's link and continues to the controls. */
    @Test
    public void noticeIsConfirmed() {
        open(driver, "Cottage");
        String s = driver.waitFor("New firmware");
        assertFalse(s, s.contains(text(R.string.devices_detail_menu_item_controls)));
        driver.tap("Confirm");
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        driver.waitFor(text(R.string.devices_detail_menu_item_controls));
        assertEquals(0, service(1002).getAsJsonObject("service_message").size());
    }

    /** A JA-100 room thermostat shows its target; its dial, held and drawn round to the right, sets a new one; it switches to manual, then to standby. */
    @Test
    public void ja100ThermostatModes() {
        open(driver, "Home");
        driver.tap("thermometers");
        driver.waitFor("#textButton 21.0°");
        View dial = driver.find("circleLayout"), button = dial.findViewById(R.id.imgButton), ring = dial.findViewById(R.id.circleLl);
        int[] b = new int[2], c = new int[2];
        button.getLocationInWindow(b);
        ring.getLocationInWindow(c);
        float x = c[0] + ring.getWidth() - 10, y = c[1] + ring.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        dial.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, b[0] + button.getWidth() / 2f, b[1] + button.getHeight() / 2f, 0));
        driver.pass(1500);
        dial.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1700, MotionEvent.ACTION_UP, x, y, 0));
        driver.pass(4000);
        assertEquals(28.0, service(1001).getAsJsonObject("devices").getAsJsonObject("ja100-thermostat").getAsJsonArray("rooms").get(0).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("controls").get(5).getAsJsonObject().getAsJsonObject("extended_properties").get("value").getAsDouble(), 0.01);
        driver.tap("btnModeManual");
        assertEquals("manual", room().get("mode").getAsString());
        driver.tap("btnModePoweroff");
        assertEquals("standby", room().get("mode").getAsString());
    }

    private static JsonObject room() {
        return service(1001).getAsJsonObject("devices").getAsJsonObject("ja100-thermostat").getAsJsonArray("rooms")
                .get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("summary");
    }

    /** The old-style history lists every event, with who did it. */
    @Test
    public void oldHistoryListsEvents() {
        reopen(driver, "Workshop");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        driver.waitFor("Low battery: Workshop PIR / Workshop PIR");
        driver.waitFor("Off / disarmed: Workshop / Demo User");
        // the Van's position (30 min ago) is above its disarming (1 h ago), and its map label says how long ago
        driver.back();
        driver.tap("Van");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        String s = driver.waitFor("0 km/h", "Off / disarmed: Van guarding");
        assertTrue(s, s.indexOf("0 km/h") < s.indexOf("Off / disarmed: Van guarding"));
        PrintStream out = System.out;
        ByteArrayOutputStream map = new ByteArrayOutputStream();
        System.setOut(new PrintStream(map, true));
        try {
            driver.tap("historyText#1");
        } finally {
            System.setOut(out);
        }
        assertTrue(map.toString(), Uri.decode(map.toString()).matches("(?s).*km/h, 3\\d minutes ago.*"));
    }

    /** In the old-style history's filter, unticking one kind of event lists the other kinds only. */
    @Test
    public void oldHistoryFilterLeavesOutOneKind() {
        reopen(driver, "Workshop");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        driver.waitFor("Off / disarmed: Workshop / Demo User");
        driver.tap("old_history_filter_btn");
        driver.tap(text(R.string.devices_history_type_list_disarmed));
        driver.tap("event_filter_fragment_search");
        String s = driver.waitFor("Low battery: Workshop PIR / Workshop PIR");
        assertFalse(s, s.contains("Off / disarmed"));
    }

    /** A circle drawn on the map is saved as the vehicle's geofence, and the vehicle is reported inside it. */
    @Test
    public void geofenceIsSaved() {
        reopen(driver, "Van");
        driver.tap(text(R.string.devices_detail_menu_item_more));
        driver.tap("Geofence");
        assertEquals(MapGeofenceActivity.class, driver.top().getClass());
        driver.tap("circle");
        driver.menu("confirm_menu");
        JsonObject fence = service(1004).getAsJsonObject("settings").getAsJsonArray("geofence").get(0).getAsJsonObject();
        assertEquals("circle", fence.get("area_type").getAsString());
        assertTrue(fence.get("active").getAsBoolean());
        driver.waitFor(text(R.string.devices_detail_athos_geofence_vehicle_inside));
    }

    /** The stored geofence is off (None is shown); moving the map and confirming keeps it off. */
    @Test
    public void geofenceOffStaysOff() {
        reopen(driver, "Van");
        driver.tap(text(R.string.devices_detail_menu_item_more));
        driver.tap("Geofence");
        assertEquals(MapGeofenceActivity.class, driver.top().getClass());
        driver.pass(1000);
        driver.drag("map", 0.3f);
        driver.menu("confirm_menu");
        JsonObject fence = service(1004).getAsJsonObject("settings").getAsJsonArray("geofence").get(0).getAsJsonObject();
        assertFalse(fence.get("active").getAsBoolean());
    }
}

package jobs;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cloud.CloudServer;
import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MediaDetailActivity;
import cz.talsazo.myjablotron.activity.UserCodeActivity;
import host.Driver;
import host.Host;
import host.HostApplication;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm panels and other services in the detail screen (drawn as on a device: drawers slide open). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    private final Driver driver = new Driver();

    /** Signs in and opens the service shown as name on the dashboard (searched for when it is further down). */
    static void open(Driver driver, String name) {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        if (!driver.waitFor("#deviceName Home").contains("#deviceName " + name)) {
            driver.tap("action_search");
            driver.type("search_src_text", name.split(" ")[0]);
        }
        driver.tap(name);
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
    }

    /** A text of the app's resources, as the screen shows it. */
    static String text(int id, Object... args) {
        return args.length == 0 ? RuntimeEnvironment.getApplication().getString(id) : RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Opens the service, then leaves the app and comes back. The history tab follows the
     * permissions known when the first sync ends, which can still be on their way from the
     * database on the very first visit; the app checks them again on the next sync after a return.
     */
    static void reopen(Driver driver, String name) {
        open(driver, name);
        driver.leaveAndReturn(0);
    }

    /** The cloud stand-in's state (its handlers hold this lock while they run). */
    static JsonObject db() {
        try {
            Field db = CloudServer.class.getDeclaredField("db");
            db.setAccessible(true);
            return (JsonObject) db.get(HostApplication.cloud());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject service(int id) {
        for (JsonElement s : db().getAsJsonArray("services")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject segment(int serviceId, String group, int index) {
        return service(serviceId).getAsJsonObject("segments").getAsJsonArray(group).get(index).getAsJsonObject();
    }

    /** The drawable shown as the given image of the row that shows rowText. */
    static int icon(Driver driver, String rowText, String imageId) {
        return shadowOf(((ImageView) driver.findIn(rowText, imageId)).getDrawable()).getCreatedFromResId();
    }

    /** The detail screen shows the sections, and a change made elsewhere shows up on the next sync. */
    @Test
    public void liveSyncUpdatesSections() {
        open(driver, "Home");
        driver.waitFor("Ground floor");
        assertEquals(R.drawable.ic_segment_lock_active, icon(driver, "Garage", "rightSegmentImg"));
        synchronized (db()) {
            segment(1001, "section", 1).addProperty("segment_state", "unset");
        }
        Host.sleep(driver, 6000);
        assertEquals(R.drawable.ic_segment_lock_inactive, icon(driver, "Garage", "rightSegmentImg"));
        assertEquals(R.drawable.ic_segment_unlock_active, icon(driver, "Garage", "leftSegmentImg"));
    }

    /** A section removed on the server leaves the detail screen on the next sync. */
    @Test
    public void liveSyncDropsRemovedSection() {
        open(driver, "Home");
        driver.waitFor("Ground floor");
        synchronized (db()) {
            service(1001).getAsJsonObject("segments").getAsJsonArray("section").remove(2);
        }
        Host.sleep(driver, 6000);
        assertFalse(driver.screen(), driver.screen().contains("Ground floor"));
    }

    /** The sync shows the server's message once, and reports a control that timed out until it is acknowledged. */
    @Test
    public void syncShowsMessagesAndTimeouts() {
        open(driver, "Home");
        synchronized (db()) {
            segment(1001, "section", 0).addProperty("segment_status", "timeout");
            JsonObject dialog = new JsonObject();
            dialog.addProperty("type", "toast");
            dialog.addProperty("message", "The panel restarts tonight.");
            service(1001).add("dialog", dialog);
        }
        Host.sleep(driver, 6000);
        assertTrue(ShadowToast.showedToast("The panel restarts tonight."));
        assertTrue(ShadowToast.showedToast(text(R.string.devices_detail_device_control_timeout, "House", "Example Vendor Ltd.")));
        Host.sleep(driver, 6000);
        assertEquals("ready", segment(1001, "section", 0).get("segment_status").getAsString());
    }

    /** With fingerprint control on (Settings), the accepted code is remembered; on the next visit the finger disarms. */
    @Test
    public void disarmByFingerprintWithSavedCode() {
        Host.fingerprintSensor();
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        driver.tap("view_actionSkip");
        ((DrawerLayout) driver.find("drawer_layout")).openDrawer(GravityCompat.START, false);
        driver.settle();
        driver.tap("Settings");
        driver.tap("Confirm control with fingerprint");
        driver.back();
        driver.tap("Home");
        driver.tapIn("House", "rightSegmentContainer");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        driver.tap("readyToArmDialogForceSet");
        driver.back();
        driver.tap("Home");
        driver.tapIn("House", "leftSegmentContainer");
        Host.finger(driver);
        assertEquals("unset", segment(1001, "section", 0).get("segment_state").getAsString());
    }

    /** Arming a section asks for the code (a wrong one asks again), then the open door asks to force. */
    @Test
    public void armSectionWithCodeAndForce() {
        open(driver, "Home");
        driver.tapIn("House", "rightSegmentContainer");
        driver.type("codeDialogCode", "9999");
        driver.tap("codeDialogSend");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        driver.waitFor("Front door");
        driver.tap("readyToArmDialogForceSet");
        assertEquals("set", segment(1001, "section", 0).get("segment_state").getAsString());
        assertEquals(R.drawable.ic_segment_lock_active, icon(driver, "House", "rightSegmentImg"));
        // the accepted code is kept for the next control: a PG switches without asking again
        driver.tap("pg");
        driver.tapIn("Garage door", "rightSegmentContainer");
        assertEquals("set", segment(1001, "pgm", 0).get("segment_state").getAsString());
        assertEquals(R.drawable.ic_segment_on_active, icon(driver, "Garage door", "rightSegmentImg"));
    }

    /** A PG whose control always needs a code asks for it; cancelling the first control of the run drops only that one, the next tap asks again and switches. */
    @Test
    public void cancelledCodeKeepsLaterControls() {
        segment(1001, "pgm", 0).addProperty("segment_actions", "[{\"action\":\"start_loader\",\"target\":\"PGM_1\"},"
                + "{\"action\":\"code_dialog\",\"target\":\"PGM_1\"},{\"action\":\"control\",\"target\":\"PGM_1\",\"segment\":\"PGM_1\"}]");
        open(driver, "Home");
        driver.tap("pg");
        driver.tapIn("Garage door", "rightSegmentContainer");
        driver.tap("codeDialogCancel");
        driver.tapIn("Garage door", "rightSegmentContainer");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertEquals("set", segment(1001, "pgm", 0).get("segment_state").getAsString());
    }

    /** A section that needs a card asks for it after the code; an unknown card is asked for again, the enrolled one disarms. */
    @Test
    public void disarmSectionWithCard() {
        open(driver, "Home");
        driver.tapIn("Garage", "leftSegmentContainer");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertEquals(text(R.string.devices_detail_dialog_accesscode_card_input), String.valueOf(((TextView) driver.find("codeDialogCode")).getHint()));
        driver.type("codeDialogCode", "1111");
        driver.tap("codeDialogSend");
        assertEquals(text(R.string.devices_detail_dialog_accesscode_card_input), String.valueOf(((TextView) driver.find("codeDialogCode")).getHint()));
        assertEquals("set", segment(1001, "section", 1).get("segment_state").getAsString());
        driver.type("codeDialogCode", "4455667788");
        driver.tap("codeDialogSend");
        assertEquals("unset", segment(1001, "section", 1).get("segment_state").getAsString());
        assertEquals(R.drawable.ic_segment_unlock_active, icon(driver, "Garage", "leftSegmentImg"));
    }

    /** The history lists the events, an event's photo opens full screen, the filter keeps faults only. */
    @Test
    public void historyShowsPhotoAndFilters() {
        reopen(driver, "Home");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        driver.waitFor("Intrusion: Hall PIR camera");
        driver.tap("Hall PIR camera");
        driver.tapIn("Hall PIR camera", "attachments");
        assertEquals(MediaDetailActivity.class, driver.top().getClass());
        driver.back();
        driver.tap("fragment_device_history_search_btn");
        driver.tap("trouble");
        driver.tap("event_filter_fragment_search");
        assertTrue(driver.screen(), driver.screen().contains("Low battery: Front door"));
        assertFalse(driver.screen(), driver.screen().contains("Off / disarmed"));
    }

    /** The pick list of event kinds, open while the screen is recreated (e.g. the phone turned), is built again; it opens afterwards. */
    @Test
    public void eventsPickerRecreated() {
        reopen(driver, "Home");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        driver.tap("fragment_device_history_search_btn");
        driver.tap("customFilter");
        driver.waitFor(text(R.string.events_filter_events_cust_item_failure));
        driver.top().recreate();
        driver.settle();
        driver.tap(text(R.string.devices_detail_menu_item_history));
        driver.tap("fragment_device_history_search_btn");
        driver.tap("customFilter");
        driver.waitFor(text(R.string.events_filter_events_cust_item_failure));
    }

    /** A long history comes in pages; "Load more" continues below the oldest event shown. */
    @Test
    public void historyLoadsNextPage() {
        synchronized (db()) {
            JsonArray events = service(1001).getAsJsonArray("events");
            for (int i = 1; i <= 25; i++) {
                JsonObject e = events.get(0).getAsJsonObject().deepCopy();
                e.addProperty("id", 7000 + i);
                e.addProperty("time", e.get("time").getAsLong() + 300 - i * 10);
                e.addProperty("text", "Door opened " + i);
                events.add(e);
            }
        }
        reopen(driver, "Home");
        driver.tap(text(R.string.devices_detail_menu_item_history));
        RecyclerView list = (RecyclerView) driver.find("events_list");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle();
        assertFalse(driver.screen(), driver.screen().contains("Door opened 25"));
        driver.tap("history_footer_more_btn");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle();
        driver.waitFor("Low battery: Front door");
    }

    /** A master code lists the users; the guest's code is changed (a wrong code is asked again, a short one refused). */
    @Test
    public void changeGuestCode() {
        reopen(driver, "Home");
        driver.tap(text(R.string.devices_detail_menu_item_more));
        driver.tap("Change user code");
        driver.type("codeDialogCode", "9999");
        driver.tap("codeDialogSend");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertEquals(UserCodeActivity.class, driver.top().getClass());
        driver.tap("Guest");
        driver.type("newCode", "43");
        driver.tap("confirmBtn");
        assertEquals(driver.top().getString(R.string.device_detail_user_code_validation_message), ShadowToast.getTextOfLatestToast());
        driver.type("newCode", "4321");
        driver.tap("confirmBtn");
        driver.waitFor("(toast) " + driver.top().getString(R.string.device_detail_user_code_users_changed_successfully, "Guest"));
        assertEquals("4321", service(1001).getAsJsonArray("codes").get(1).getAsJsonObject().get("code").getAsString());
    }

    /** Bypassing the open front door (with the code) lets "House" arm without the ready-to-arm question. */
    @Test
    public void bypassDoorThenArm() {
        reopen(driver, "Home");
        driver.tap(text(R.string.devices_detail_menu_item_more));
        driver.tap("Bypass peripheries");
        driver.tap("Front door");
        driver.tap("block_periphery");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        driver.waitFor("Bypassed");
        driver.back();
        driver.back();
        driver.tapIn("House", "rightSegmentContainer");
        driver.type("codeDialogCode", "1234");
        driver.tap("codeDialogSend");
        assertFalse(driver.screen(), driver.screen().contains("Front door"));
        assertEquals("set", segment(1001, "section", 0).get("segment_state").getAsString());
    }

    /** A tap on the spinner row at the end of the periphery list opens nothing and the list stays usable. */
    @Test
    public void bypassListSpinnerRowTap() {
        reopen(driver, "Home");
        driver.tap(text(R.string.devices_detail_menu_item_more));
        driver.tap("Bypass peripheries");
        driver.tap("loadingIndicator");
        driver.tap("Front door");
        driver.find("block_periphery");
    }
}

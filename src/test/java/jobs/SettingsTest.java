package jobs;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import cloud.CloudServer;
import cloud.CloudState;
import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MainActivity;
import host.Driver;
import host.Host;
import host.HostApplication;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Service settings (DeviceSettingsActivity), reached from the detail screen's More menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsTest {

    final Driver driver = new Driver();

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The stand-in's stored service. */
    static JsonObject service(int id) throws Exception {
        Method m = CloudServer.class.getDeclaredMethod("service", int.class);
        m.setAccessible(true);
        return (JsonObject) m.invoke(HostApplication.cloud(), id);
    }

    void signIn() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
    }

    /** Opens the service's detail screen and picks an item of its More menu. */
    void more(String service, String item) {
        driver.tap(service);
        if (service.equals("Boiler room") || service.equals("Garden house")) {
            driver.tap("connect");
        }
        driver.tap(s(R.string.devices_detail_menu_item_more));
        driver.tap(item);
    }

    void edit(String title, String text) {
        driver.tap(title);
        driver.type("edit", text);
        driver.tap("OK");
    }

    /** The service settings edited and saved with Done reach the cloud; the detail screen shows the new name. */
    @Test
    public void editServiceSettings() throws Exception {
        signIn();
        more("Home", "Settings");
        assertEquals(DeviceSettingsActivity.class, driver.top().getClass());
        driver.waitFor("Europe/Prague");
        edit(s(R.string.sets_device_title), "My home");
        driver.tap(s(R.string.sets_device_mode_arming));
        driver.tap("Arm without checking active zones");
        driver.menu("item_done");
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        driver.waitFor("My home");
        assertEquals("My home", service(1001).get("name").getAsString());
        assertEquals("ignore_active_segments", service(1001).getAsJsonObject("settings").get("settings_control_level").getAsString());
    }

    /** On GD-02, a change of only the control code, and then of only the SIM card, is saved with Done; the SIM card takes only the master code. */
    @Test
    public void gd02CodeAloneAndSimAlone() throws Exception {
        gd02Codes("2580", "2580");
        driver.menu("item_done");
        assertEquals("2580", service(1005).getAsJsonObject("settings").get("settings_password").getAsString());
        driver.tap(s(R.string.devices_detail_menu_item_more));
        driver.tap("Settings");
        driver.tap(s(R.string.sets_device_replace_sim));
        driver.type("code", "+420731456789");
        driver.type("codeConfirm", "5678");
        driver.tap("loginBtn");
        driver.menu("item_done");
        // the guest's code is no master code: the cloud refuses it (wrong_code), and the app just closes the settings
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        assertFalse(service(1005).getAsJsonObject("settings").has("phone_number"));
        driver.tap(s(R.string.devices_detail_menu_item_more));
        driver.tap("Settings");
        driver.tap(s(R.string.sets_device_replace_sim));
        driver.type("code", "+420731456789");
        driver.type("codeConfirm", "1234");
        driver.tap("loginBtn");
        driver.menu("item_done");
        assertEquals("+420731456789", service(1005).getAsJsonObject("settings").get("phone_number").getAsString());
    }

    /** Lake house (LITE) connected, its settings opened, and "Switch to full version" tapped: the cloud's answer is shown. */
    private void askForFullVersion() {
        signIn();
        driver.tap("Lake house");
        driver.tap("liteConnectBtn");
        driver.tap(s(R.string.devices_detail_menu_item_more));
        driver.tap("Settings");
        driver.tap(s(R.string.sets_device_switch_to_full));
        driver.waitFor("(toast) The request for the full version of Lake house was passed on to your service partner.");
    }

    /** A connected LITE service asks for the full version (the cloud's answer is shown), is upgraded to LITE+ (polled until finished) and reconfigured (the settings close); then it is deactivated and leaves the dashboard. */
    @Test
    public void upgradeReconfigureDeactivate() throws Exception {
        service(1011).getAsJsonObject("settings").addProperty("settings_lite_plus_allowed", true);
        askForFullVersion();
        driver.tap(s(R.string.sets_device_version));
        driver.tap(s(R.string.sets_device_version_item_lite_plus));
        driver.menu("item_done");
        driver.pass(2000);
        assertEquals("LITE_PLUS", service(1011).get("level").getAsString());
        driver.tap(s(R.string.sets_device_reconfigure));
        driver.tap(s(R.string.sets_device_btn_proceed));
        driver.pass(2000);
        assertEquals(s(R.string.sets_device_success_reconfigured), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        assertEquals("LITE_PLUS", service(1011).get("level").getAsString());
        driver.tap(s(R.string.devices_detail_menu_item_more));
        driver.tap("Settings");
        driver.tap(s(R.string.sets_device_deactivate));
        driver.tap(s(R.string.sets_device_btn_deactivate));
        driver.waitFor("(toast) " + s(R.string.sets_device_success_deactivated));
        assertEquals(MainActivity.class, driver.top().getClass());
        assertFalse(driver.screen(), driver.screen().contains("Lake house"));
        assertNull(service(1011));
    }

    /** "Switch to full version" only passes the request on: after the next sync the service is still LITE, and its settings still offer the full version. */
    @Test
    public void fullVersionIsNotGranted() throws Exception {
        askForFullVersion();
        driver.back();
        driver.pass(6000);
        assertEquals("LITE", service(1011).get("level").getAsString());
        driver.tap(s(R.string.devices_detail_menu_item_more));
        driver.tap("Settings");
        driver.find(s(R.string.sets_device_switch_to_full));
    }

    /** A section renamed in the names editor is saved with the settings. */
    @Test
    public void renameSection() throws Exception {
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.sets_device_titles_sections));
        driver.type("Garage", "Big garage");
        driver.back();
        driver.menu("item_done");
        assertEquals("Big garage", service(1001).getAsJsonObject("segments").getAsJsonArray("section").get(1).getAsJsonObject().get("segment_name").getAsString());
    }

    /** An electrometer's lowered-rate price is saved. */
    @Test
    public void electrometerTariff() throws Exception {
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.sets_device_titles_electrometers));
        driver.tap("Electricity meter");
        edit(s(R.string.sets_electrometer_price), "3.1");
        driver.back();
        driver.back();
        driver.menu("item_done");
        JsonObject em = service(1001).getAsJsonObject("settings").getAsJsonArray("settings_electrometer").get(0).getAsJsonObject();
        assertEquals(3.1, em.get("electrometer_low_price").getAsDouble(), 0.001);
        assertEquals(5.2, em.get("electrometer_high_price").getAsDouble(), 0.001);
    }

    /** GD-02 SMS texts, thermometer limit and counter state, queued on the way back and saved together; the unit stays. */
    @Test
    public void gd02TextsLimitsCounter() throws Exception {
        signIn();
        more("Boiler room", "Settings");
        driver.tap(s(R.string.sets_device_gd02_text_commands));
        edit(s(R.string.sets_device_gd02_text_commands_in1_activate), "Water!");
        driver.back();
        driver.tap(s(R.string.sets_device_gd02_connected_peripheries));
        driver.tap("Boiler room");
        driver.tap(s(R.string.sets_device_gd02_thermometer_levels_upper));
        ((NumberPicker) shown(NumberPicker.class).get(0)).setValue(99 - 30);
        driver.tap(s(R.string.devices_detail_history_date_done));
        driver.back();
        driver.tap("Gas meter");
        edit(s(R.string.sets_device_gd02_counter_value), "3100");
        driver.back();
        driver.back();
        driver.menu("item_done");
        JsonObject set = service(1005).getAsJsonObject("settings");
        assertEquals("Water!", set.getAsJsonObject("settings_texts").get("input_0_activate").getAsString());
        assertEquals("Flood over", set.getAsJsonObject("settings_texts").get("input_0_deactivate").getAsString());
        assertEquals(30, set.getAsJsonArray("settings_thermometer").get(0).getAsJsonObject().get("thermometer_max_value").getAsDouble(), 0.01);
        JsonObject counter = set.getAsJsonArray("settings_counter").get(0).getAsJsonObject();
        assertEquals(3100, counter.get("counter_initial_state").getAsInt());
        assertEquals("kwh", counter.get("counter_units").getAsString());
    }

    /** A JA-100 thermostat's weekly plan gets a new comfort block (saved at once); its section reaction, kept past a visit to the schedule, is saved with Done. */
    @Test
    public void ja100ThermostatAndPlan() throws Exception {
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.sets_thermostats));
        driver.tap("Living room thermostat");
        driver.tap(s(R.string.peripheries_thermostat_settings_schedule));
        View wednesday = driver.top().findViewById(R.id.LayoutWednesday);
        View night = ((ViewGroup) wednesday).getChildAt(0).findViewById(R.id.segmentMiddle);
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2, 0));
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2, 0));
        driver.settle();
        driver.menu("copy");
        String plan = service(1001).getAsJsonObject("schedules").getAsJsonObject("ja100-thermostat").getAsJsonArray("schedule").get(0).toString();
        assertTrue(plan, plan.contains("\"day\":\"Wed\",\"start\":0,\"end\":900"));
        driver.back();
        driver.tap(s(R.string.peripheries_thermostat_settings_connected_section));
        driver.tap(s(R.string.peripheries_thermostat_settings_connected_option_armed));
        driver.tap(s(R.string.peripheries_thermostat_settings_schedule));
        driver.back();
        driver.back();
        driver.back();
        driver.menu("item_done");
        JsonObject thermostat = service(1001).getAsJsonObject("settings").getAsJsonArray("thermostats").get(0).getAsJsonObject();
        assertEquals(2, thermostat.getAsJsonObject("settings").get("section_reaction").getAsInt());
    }

    /** A camera's technician access is allowed for a day; a paid data plan is refused as unpaid and the plan stays free. */
    @Test
    public void cameraTechnicianAccessAndPlan() throws Exception {
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.devices_sets_videoverification_devices));
        driver.tap("Garden camera");
        driver.tap("camera_technician_access_switch");
        driver.tap(s(R.string.dialog_confirm_btn_continue));
        JsonObject camera = service(1001).getAsJsonArray("cameras").get(0).getAsJsonObject();
        assertTrue(camera.getAsJsonObject("installer_access").get("allowed").getAsBoolean());
        driver.tap("camera_plan_button");
        driver.tap("4.99 EUR");
        driver.waitFor(s(R.string.subsc_camera_failed_changing_subsc_title));
        assertEquals("FREE", camera.get("subscription").getAsString());
    }

    /** A camera's plan shown with a promotion, then loaded again once the promotion has ended: the promotion's sticker goes away. */
    @Test
    public void cameraPlanPromotionEnds() throws Exception {
        String plan = "{\"http-code\":200,\"data\":{\"current-type\":\"RECORD-3\",\"meta\":{\"available-subscriptions\":"
                + "[{\"type\":\"RECORD-3\",\"price-with-vat\":2.99,\"currency\":\"EUR\"%s}]}}}";
        CloudState.answer("cameraSubscriptionGet", String.format(plan, ",\"promotional\":{\"date-to\":\"2027-01-31\"}"));
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.devices_sets_videoverification_devices));
        driver.tap("Garden camera");
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.plan_price_sticker).getVisibility());
        CloudState.answer("cameraSubscriptionGet", String.format(plan, ""));
        driver.tap("Garden camera");
        driver.tap("Garden camera#2");
        assertEquals(View.GONE, driver.top().findViewById(R.id.plan_price_sticker).getVisibility());
    }

    /** A camera's data plan answered OK with no data: the plan summary stays empty and its loading overlay goes away. */
    @Test
    public void cameraPlanWithoutData() throws Exception {
        CloudState.answer("cameraSubscriptionGet", "{\"http-code\":200}");
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.devices_sets_videoverification_devices));
        driver.tap("Garden camera");
        assertEquals(View.GONE, driver.top().findViewById(R.id.camera_plan_loader).getVisibility());
    }

    /** A camera's data plan answered with a status other than OK or no permission: its loading overlay goes away and the general error is shown. */
    @Test
    public void cameraPlanOtherStatus() throws Exception {
        CloudState.answer("cameraSubscriptionGet", "{\"http-code\":500}");
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.devices_sets_videoverification_devices));
        driver.tap("Garden camera");
        assertEquals(View.GONE, driver.top().findViewById(R.id.camera_plan_loader).getVisibility());
        assertEquals(String.format(s(R.string.app_message_error_general), "Example Company"), ShadowToast.getTextOfLatestToast());
    }

    /** A camera's screen left while its data plan loads again; the plan's late no-permission answer changes nothing. */
    @Test
    public void leaveCameraWhilePlanLoads() throws Exception {
        CloudState.answer("cameraSubscriptionGet", "{\"http-code\":403}");
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.devices_sets_videoverification_devices));
        driver.tap("Garden camera");
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        CloudState.holdAnswers("cameraSubscriptionGet", answered);
        android.widget.ListView cameras = (android.widget.ListView) driver.find("camera_list");
        cameras.performItemClick(cameras.getChildAt(1), 1, 0); // the camera picked again; the user does not wait for its plan
        driver.top().onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        answered.countDown(); // the answer comes once the user has left
        driver.settle();
        driver.waitFor("Garden camera");
    }

    /** Technician access allowed while the network is gone: the request fails and the switch stays off. */
    @Test
    public void cameraTechnicianAccessOffline() throws Exception {
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.devices_sets_videoverification_devices));
        driver.tap("Garden camera");
        driver.tap("camera_technician_access_switch");
        Host.networkOff();
        driver.tap(s(R.string.dialog_confirm_btn_continue));
        assertFalse(((SwitchCompat) driver.find("camera_technician_access_switch")).isChecked());
    }

    /** A contact's notification is switched off, and a new text-message contact is added with alarms on. */
    @Test
    public void notifications() throws Exception {
        signIn();
        more("Home", "Notifications");
        driver.tap("demo@example.com");
        driver.tap("Faults");
        driver.menu("confirm_menu");
        driver.menu("device_add");
        driver.type("inline_text_field", "+420777000111");
        driver.tap("Alarms");
        driver.menu("confirm_menu");
        driver.waitFor("+420777000111");
        com.google.gson.JsonArray contacts = service(1001).getAsJsonObject("notify").getAsJsonArray("contacts");
        assertTrue(contacts.toString(), contacts.get(0).toString().contains("\"id\":\"failure\",\"type\":\"bool\",\"title\":\"Faults\",\"value\":false"));
        assertEquals("+420777000111", contacts.get(1).getAsJsonObject().get("target").getAsString());
        assertTrue(contacts.get(1).toString(), contacts.get(1).toString().contains("\"id\":\"alarm\""));
    }

    /** A new electricity meter rule whose growth is cleared is kept with the growth it had (0) when Done is tapped. */
    @Test
    public void electroRuleGrowthCleared() throws Exception {
        signIn();
        more("Home", "Notifications");
        driver.tap("demo@example.com");
        driver.tap("Electricity meter");
        driver.tap(s(R.string.sets_notif_detail_meter_event_therm_add));
        edit(s(R.string.sets_notif_detail_meter_event_electro_growth), "");
        driver.menu("item_done");
        driver.waitFor(s(R.string.sets_notif_detail_meter_event_electro_growth) + " 0.0 kWh");
    }

    /** With another phone's push also set up, a long press on a contact's row leaves the notification settings working. */
    @Test
    public void longPressWithAnotherPhone() throws Exception {
        com.google.gson.JsonObject phone = new com.google.gson.JsonObject();
        phone.addProperty("target", "other-phone");
        phone.addProperty("target_type", "push");
        phone.add("notifications", new com.google.gson.JsonArray());
        service(1001).getAsJsonObject("notify").getAsJsonArray("contacts").add(phone);
        signIn();
        more("Home", "Notifications");
        driver.hold("demo@example.com", 1000);
        driver.waitFor(s(R.string.sets_notif_push), "demo@example.com");
    }

    /** A new contact is refused when it is neither an e-mail nor a phone number, or already listed, or has nothing switched on. */
    @Test
    public void newContactChecks() throws Exception {
        signIn();
        more("Home", "Notifications");
        driver.menu("device_add");
        driver.type("inline_text_field", "nobody");
        driver.menu("confirm_menu");
        assertEquals(s(R.string.sets_notif_detail_contact_error), ShadowToast.getTextOfLatestToast());
        driver.type("inline_text_field", "demo@example.com");
        driver.tap("Alarms");
        driver.menu("confirm_menu");
        assertEquals(s(R.string.sets_notif_detail_contact_exists), ShadowToast.getTextOfLatestToast());
        driver.type("inline_text_field", "new@example.com");
        driver.tap("Alarms");
        driver.menu("confirm_menu");
        assertEquals(s(R.string.sets_notif_detail_empty_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, service(1001).getAsJsonObject("notify").getAsJsonArray("contacts").size());
    }

    /** A JA-100 service's user is given the sub-owner level, and the service is shared with a new user for reading. */
    @Test
    public void ja100Sharing() throws Exception {
        signIn();
        more("Home", "Sharing");
        driver.press("guest@example.com");
        driver.tap(s(R.string.share_role_subowner));
        lastFloatingButton().performClick();
        driver.settle();
        lastFloatingButton().performClick();
        driver.settle();
        driver.type("edittext_user", "friend@example.com");
        driver.tap(s(R.string.share_role_read));
        lastFloatingButton().performClick();
        driver.settle();
        driver.waitFor("friend@example.com");
        com.google.gson.JsonArray users = service(1001).getAsJsonArray("sharing");
        assertEquals("SUBOWNER", users.get(0).getAsJsonObject().get("sharing-type").getAsString());
        assertEquals("READ", users.get(1).getAsJsonObject().get("sharing-type").getAsString());
    }

    /** An OASIS service's user is set to read only; a new user is refused while already listed, then shared with for editing. */
    @Test
    public void otherSharing() throws Exception {
        signIn();
        more("Workshop", "Sharing");
        driver.tap("guest@example.com");
        driver.tap(s(R.string.sets_sharing_detail_read));
        driver.menu("confirm_menu");
        driver.menu("device_add");
        edit(s(R.string.sets_sharing_detail_contact), "guest@example.com");
        driver.tap(s(R.string.sets_sharing_detail_edit));
        driver.menu("confirm_menu");
        assertEquals(s(R.string.sets_sharing_detail_contact_exists), ShadowToast.getTextOfLatestToast());
        edit(s(R.string.sets_sharing_detail_contact), "friend@example.com");
        driver.menu("confirm_menu");
        driver.waitFor("friend@example.com");
        com.google.gson.JsonArray users = service(1003).getAsJsonObject("rights").getAsJsonObject("permissions").getAsJsonArray("users");
        assertEquals("read", users.get(0).getAsJsonObject().get("role").getAsString());
        assertEquals("friend@example.com", users.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals("write", users.get(1).getAsJsonObject().get("role").getAsString());
    }

    /** A user with custom rights whose second group of rights lists no items: the user's sharing screen opens. */
    @Test
    public void customSharingWithGroupWithoutItems() throws Exception {
        JsonObject guest = service(1003).getAsJsonObject("rights").getAsJsonObject("permissions").getAsJsonArray("users").get(0).getAsJsonObject();
        guest.addProperty("role", "custom");
        JsonObject group = new JsonObject();
        group.addProperty("id", "history");
        group.addProperty("title", "History");
        guest.getAsJsonArray("permissions").add(group);
        signIn();
        more("Workshop", "Sharing");
        driver.tap("guest@example.com");
        driver.waitFor("guest@example.com", s(R.string.sets_sharing_detail_custom));
    }

    /** A user's sharing screen, brought back by Android after it ended the app's process in the background (the sharing defaults held in memory gone), opens again. */
    @Test
    public void sharingDetailRestored() throws Exception {
        signIn();
        more("Workshop", "Sharing");
        driver.tap("guest@example.com");
        cz.talsazo.myjablotron.common.Application.setPermissionDefaults(null);
        driver.top().recreate();
        driver.settle();
        driver.waitFor("guest@example.com");
    }

    /** The phone turned while a user's changed rights are being saved (the screen made anew); the save's late refusal leaves the new screen working. */
    @Test
    public void sharingSaveRefusedAfterTurn() throws Exception {
        CloudState.answer("setRights", "{\"status\":false}");
        signIn();
        more("Workshop", "Sharing");
        driver.tap("guest@example.com");
        driver.tap(s(R.string.sets_sharing_detail_read));
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        CloudState.holdAnswers("setRights", answered);
        driver.top().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(R.id.confirm_menu)); // sent; the user does not wait for the answer
        driver.top().recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        answered.countDown(); // the refusal comes once the screen is made anew
        driver.settle();
        driver.waitFor("guest@example.com");
    }

    /** The GD-04K tile's first and second items are kept as picked, a pick the other item shows is refused and changes nothing, and the dashboard tile shows those two. */
    @Test
    public void gd04kTileItems() throws Exception {
        signIn();
        driver.tap("Garden house");
        driver.tap(s(R.string.devices_detail_menu_item_more));
        driver.tap("Settings");
        driver.tap(s(R.string.sets_device_titles_dashboard_tile_item_1));
        driver.tap("Water");
        driver.tap(s(R.string.sets_device_titles_dashboard_tile_item_2));
        driver.tap("Lights");
        driver.tap(s(R.string.sets_device_titles_dashboard_tile_item_1));
        driver.tap("Lights");
        driver.tap(s(R.string.sets_device_titles_dashboard_tile_item_2));
        driver.tap("Water");
        driver.menu("item_done");
        driver.back();
        assertFalse(driver.screen(), driver.waitFor("  Water\n  Lights\n").contains("Watering"));
    }

    /** Leaving edited settings asks first and saves nothing; Up from a name left empty is held with a message. */
    @Test
    public void settingsLeaveRules() throws Exception {
        signIn();
        more("Home", "Settings");
        driver.tap(s(R.string.sets_device_titles_sections));
        driver.type("Garage", "");
        driver.top().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        driver.settle();
        assertTrue(driver.screen(), driver.screen().contains(s(R.string.sets_device_validation_empty_names)));
        driver.tap(s(R.string.devices_detail_dialog_btn_ok));
        driver.back();
        edit(s(R.string.sets_device_title), "My home");
        driver.back();
        assertTrue(driver.screen(), driver.screen().contains(s(R.string.sets_device_unsaved_settings_confirmation_message)));
        driver.tap(s(R.string.sets_device_unsaved_settings_confirmation_message_btn_leave));
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        assertEquals("Home", service(1001).get("name").getAsString());
    }

    /** GD-02 control codes that differ and a report phone number that is not one are refused. */
    @Test
    public void gd02InputChecks() throws Exception {
        gd02Codes("4321", "4322");
        assertEquals(s(R.string.sets_device_gd02_mastercode_dialog_error_codes_does_not_match), ShadowToast.getTextOfLatestToast());
        driver.tap("cancel");
        driver.tap(s(R.string.sets_device_gd02_reports));
        driver.tap("+420600000001");
        edit(s(R.string.sets_device_gd02_reports_phone), "12ab");
        driver.menu("confirm_menu");
        assertEquals(s(R.string.sets_device_gd02_reports_contacts_save_error_phone_format_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** Signs in and types the two codes in GD-02's "Require master code to control" dialog. */
    private void gd02Codes(String code, String confirm) throws Exception {
        signIn();
        more("Boiler room", "Settings");
        driver.tap(s(R.string.sets_device_gd02_reqires_mastercode_to_control));
        driver.type("code", code);
        driver.type("codeConfirm", confirm);
        driver.tap("loginBtn");
    }

    /** The views of a type shown in the top window, in drawing order. */
    java.util.List<View> shown(Class<?> type) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(driver.windows().get(0), type, found);
        return found;
    }

    View lastFloatingButton() {
        java.util.List<View> found = shown(android.support.design.widget.FloatingActionButton.class);
        return found.get(found.size() - 1);
    }

    static void collect(View v, Class<?> type, java.util.List<View> into) {
        if (type.isInstance(v) && v.isShown()) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }
}

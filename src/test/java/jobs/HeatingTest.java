package jobs;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import cz.talsazo.myjablotron.activity.AuraAboutDeviceActivity;
import cz.talsazo.myjablotron.activity.AuraCircuitsSettingsActivity;
import cz.talsazo.myjablotron.activity.AuraDetailActivity;
import cz.talsazo.myjablotron.fragments.aura.AuraCircuitsSettingsListFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.PlanActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.JALifecycleHandler;
import cz.talsazo.myjablotron.activity.ThermostatActivity;
import cz.talsazo.myjablotron.activity.KSWRFormsActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitHistoryActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitNotificationsActivity;
import cz.talsazo.myjablotron.view.heatingUnit.IconProgramBase;
import cz.talsazo.myjablotron.view.thermostat.ViewPlanSegment;
import host.Driver;
import host.Host;
import lecho.lib.hellocharts.view.AbstractChartView;
import host.HostApplication;
import host.OutsideScreen;
import net.jablonet.mobile.R;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Heating and climate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp") // a tall screen: long lists and drawers in view
public class HeatingTest {

    private final Driver driver = new Driver();

    /** A new process starts with no sign-in under way (Robolectric keeps static state between tests). */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field status = JAAuthorization.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(null, null);
        java.lang.reflect.Field current = cz.talsazo.myjablotron.common.Application.class.getDeclaredField("currentActivity");
        current.setAccessible(true);
        current.set(null, null);
        for (String counter : new String[]{"started", "stopped"}) {
            java.lang.reflect.Field f = JALifecycleHandler.class.getDeclaredField(counter);
            f.setAccessible(true);
            f.set(null, 0);
        }
    }

    /** Signs in and opens the service found by the dashboard's search. */
    private void open(String service) {
        // the search field would show the whole name too
        String search = service.substring(0, 4);
        signIn();
        driver.tap("action_search");
        driver.type("search_src_text", search);
        driver.tap(service);
    }

    private void signIn() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The stand-in's record of a service. */
    static JsonObject service(int id) throws Exception {
        java.lang.reflect.Field db = CloudServer.class.getDeclaredField("db");
        db.setAccessible(true);
        for (JsonElement s : ((JsonObject) db.get(HostApplication.cloud())).getAsJsonArray("services")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject();
        }
        return null;
    }

    /** The room thermostat lists its rooms; a room shows its dial, plan, outside temperature (a tap: the place's forecast page); a mode button sets the room. */
    @Test
    public void roomThermostat() throws Exception {
        open("Heating");
        assertEquals(ThermostatActivity.class, driver.top().getClass());
        driver.waitFor("Living room", "Bedroom");
        driver.tap("Living room");
        assertTrue(driver.screen(), ((TextView) driver.find("textTemperatureOutside")).getText().toString().matches("-?\\d+\\.\\d"));
        driver.waitFor("#textCurrentMode " + text(R.string.devices_detail_heating_mode_scheduled));
        driver.touch("imgBtnEconomy");
        driver.pass(10000); // the dial shows the unit's next answer
        JsonObject summary = service(1009).getAsJsonObject("devices").getAsJsonObject("tcu").getAsJsonArray("rooms")
                .get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("summary");
        assertEquals("manual", summary.get("mode").getAsString());
        assertEquals("economy", summary.get("program").getAsString());
        driver.waitFor("#textCurrentMode " + text(R.string.devices_detail_heating_program_economy));
        driver.waitFor("#textButton 18.0");
        driver.touch("imgBtnComfort"); // a second change is shown too: the page goes on asking the unit
        driver.pass(10000);
        driver.waitFor("#textCurrentMode " + text(R.string.devices_detail_heating_program_comfort));
        OutsideScreen.handles(Intent.ACTION_VIEW, "http"); // a browser
        driver.tap("leftTopLayout");
        assertEquals("http://www.yr.no/place/Czech_Republic/Springfield/Springfield/", OutsideScreen.opened.getDataString());
    }

    /** A room's plan boxes, asked again on return to the app, are what the room shows when opened again. */
    @Test
    public void roomPlanBoxesRefreshed() throws Exception {
        open("Heating");
        driver.waitFor("Living room", "Bedroom");
        driver.tap("Living room");
        driver.waitFor("#textCurrentMode " + text(R.string.devices_detail_heating_mode_scheduled));
        JsonObject plan = service(1009).getAsJsonObject("schedules").getAsJsonObject("tcu").getAsJsonArray("schedule")
                .get(0).getAsJsonObject();
        plan.addProperty("default", "extracomfort"); // extracomfort all week: three boxes each hour
        plan.add("data", new JsonArray());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(15)); // the boxes are asked for each quarter hour
        driver.settle();
        assertEquals(63, ((android.view.ViewGroup) driver.find("planGraphLayout")).getChildCount());
        driver.back();
        driver.tap("Living room");
        assertEquals(63, ((android.view.ViewGroup) driver.find("planGraphLayout")).getChildCount());
    }

    /** A room that reports a control the unit's own data lacks is listed with the other rooms. */
    @Test
    public void roomWithOwnControlListed() throws Exception {
        JsonObject control = new JsonObject();
        control.addProperty("id", "mode_holiday");
        control.addProperty("type", "mode");
        control.addProperty("status", "enabled");
        service(1009).getAsJsonObject("devices").getAsJsonObject("tcu").getAsJsonArray("rooms")
                .get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("controls").add(control);
        open("Heating");
        assertEquals(ThermostatActivity.class, driver.top().getClass());
        driver.waitFor("Living room", "Bedroom");
    }

    /** The ventilation unit's record in the stand-in. */
    private static JsonObject futura() throws Exception {
        return service(1008).getAsJsonObject("devices").getAsJsonObject("futura");
    }

    /** A control of the unit in the stand-in, by its id. */
    private static JsonObject control(JsonObject unit, String id) {
        for (JsonElement c : unit.getAsJsonObject("data").getAsJsonArray("controls")) {
            if (id.equals(c.getAsJsonObject().get("id").getAsString())) return c.getAsJsonObject();
        }
        return null;
    }

    /** The ventilation unit shows its sensors and values; Boost runs for the time set in its pop-up. */
    @Test
    public void ventilationBoost() throws Exception {
        open("Ventilation");
        assertEquals(HeatingUnitActivity.class, driver.top().getClass());
        driver.waitFor("#value 720", "#text_tab_temperature 22.0");
        driver.tap("icon_program_boost");
        driver.tap("Set");
        JsonObject summary = futura().getAsJsonArray("rooms").get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("summary");
        assertEquals("boost", summary.get("program").getAsString());
        assertTrue(summary.get("program_time_ends").getAsLong() > System.currentTimeMillis() / 1000);
        assertTrue(((IconProgramBase) driver.find("icon_program_boost")).isActive());
        assertTrue(driver.screen(), driver.find("text_program_time_ends").isShown());
    }

    /** The fan power slider (its tab in the unit's slider menu) sets the new power with setDevice.json. */
    @Test
    public void ventilationFanPowerSlider() throws Exception {
        open("Ventilation");
        driver.tap("tabFanPower");
        driver.drag("seekBar", 0.3f); // from the middle (power 3 of 1..5) one step to the right
        driver.pass(3000); // the unit is asked after the slider has rested two seconds
        JsonObject fan = control(futura(), "control_fan_power");
        assertEquals(4, fan.getAsJsonObject("extended_properties").get("value").getAsInt());
        driver.waitFor("#text_tab_fan_power 4", "#fan_power_indicator 4");
    }

    /** A tap on the fan power slider's thumb, without moving it, keeps the power it shows. */
    @Test
    public void ventilationFanPowerSliderTap() throws Exception {
        open("Ventilation");
        driver.tap("tabFanPower");
        driver.touch("seekBar"); // on the thumb, in the middle (power 3)
        driver.pass(3000);
        JsonObject fan = control(futura(), "control_fan_power");
        assertEquals(3, fan.getAsJsonObject("extended_properties").get("value").getAsInt());
        driver.waitFor("#text_tab_fan_power 3");
    }

    /** Switching the unit off (drawer) shows its status message with contact and a button that turns it on, and the message goes. */
    @Test
    public void ventilationPowerOffAndOn() throws Exception {
        open("Ventilation");
        openDrawer();
        driver.tap("Off");
        driver.tap(text(R.string.devices_detail_hrv_message_poweroff_btn_proceed));
        assertEquals("off", futura().get("status").getAsString());
        driver.waitFor("#title The unit is switched off", "#contact_name Jan Installer");
        driver.tap("Turn on");
        assertEquals("ok", futura().get("status").getAsString());
        assertFalse(driver.screen(), driver.screen().contains("The unit is switched off"));
    }

    /** Back pressed while Turn on is under way leaves the unit's screen; the late answer turns the unit on and changes nothing else. */
    @Test
    public void ventilationLeaveWhileTurningOn() throws Exception {
        futura().addProperty("status", "off");
        futura().getAsJsonObject("messages").add("modal", JsonParser.parseString("{\"type\":\"default\",\"title\":\"The unit is switched off\",\"text\":\"Turn it on.\",\"items\":[],"
                + "\"controls\":[{\"type\":\"button\",\"label\":\"Turn on\",\"action\":\"device_turn_on\"}]}"));
        open("Ventilation");
        driver.waitFor("#title The unit is switched off");
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        cloud.CloudState.holdAnswers("setDevice", answered);
        driver.find("Turn on").performClick(); // sent; the user does not wait for the answer
        driver.top().onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        answered.countDown(); // the answer comes once the user has left
        driver.settle();
        assertEquals("ok", futura().get("status").getAsString());
        assertFalse(driver.top() instanceof HeatingUnitActivity);
    }

    /** On a device with neither a dialer nor a messaging app, calling or texting the status screen's contact says it can't. */
    @Test
    public void ventilationContactWithoutDialer() throws Exception {
        futura().addProperty("status", "off");
        futura().getAsJsonObject("messages").add("modal", JsonParser.parseString("{\"type\":\"default\",\"title\":\"The unit is switched off\",\"text\":\"Turn it on.\",\"contact_type\":\"technical\"}"));
        open("Ventilation");
        driver.waitFor("#contact_name Jan Installer");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the intents
        driver.tap("contact_button");
        driver.tap(text(R.string.app_contact_action_call));
        driver.waitFor("(toast) " + text(R.string.app_message_caption_error));
        driver.tap("contact_button");
        driver.tap(text(R.string.app_contact_action_text));
        driver.waitFor("(toast) " + text(R.string.app_message_caption_error));
    }

    /** A Turn on button whose control carries a confirmation link (the cloud's address its request goes to) turns the unit on too. */
    @Test
    public void ventilationTurnOnWithConfirmationLink() throws Exception {
        JsonObject modal = JsonParser.parseString("{\"type\":\"default\",\"title\":\"The unit is switched off\",\"text\":\"Turn it on.\",\"items\":[],"
                + "\"controls\":[{\"type\":\"button\",\"label\":\"Turn on\",\"action\":\"device_turn_on\"}]}").getAsJsonObject();
        String api = HostApplication.cloud().apiUrl();
        modal.getAsJsonArray("controls").get(0).getAsJsonObject().addProperty("link_confirmation", api.substring(0, api.length() - 1));
        futura().addProperty("status", "off");
        futura().getAsJsonObject("messages").add("modal", modal);
        open("Ventilation");
        driver.waitFor("#title The unit is switched off");
        driver.tap("Turn on");
        assertEquals("ok", futura().get("status").getAsString());
    }

    /** The status screen of a unit whose message lists no error items shows the message. */
    @Test
    public void ventilationMessageWithoutItems() throws Exception {
        futura().addProperty("status", "off");
        futura().getAsJsonObject("messages").add("modal", JsonParser.parseString("{\"type\":\"default\",\"title\":\"The unit is switched off\",\"text\":\"Turn it on.\"}"));
        open("Ventilation");
        driver.waitFor("#title The unit is switched off", "#message Turn it on.");
    }

    /** The room's temperature graph loads from the server; panning it fills maximum, minimum and average. */
    @Test
    public void thermometerGraphPan() throws Exception {
        open("Heating");
        driver.tap("Living room");
        driver.tap("21.7");
        assertEquals(GraphActivity.class, driver.top().getClass());
        driver.waitFor("Living room sensor");
        driver.drag("chart", 0.3f);
        String high = ((TextView) driver.find("high")).getText().toString(), low = ((TextView) driver.find("low")).getText().toString();
        assertTrue(driver.screen(), high.matches("\\d+\\.\\d") && low.matches("\\d+\\.\\d") && Float.parseFloat(high) > Float.parseFloat(low));
    }

    /** An electricity meter's graph turns from kWh into the price by its tariffs' prices (5.2 high, 2.9 low) at the same time point. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawer's lists measure all their rows
    public void electricityGraphPrice() throws Exception {
        signIn();
        driver.tap("Home");
        driver.tap("electrometers"); // the meters' page of the pager
        driver.tap("Electricity meter");
        assertEquals(GraphActivity.class, driver.top().getClass());
        driver.drag("chart", 0.1f);
        float high = number("textValueHi"), low = number("textValueLo");
        assertTrue(driver.screen(), driver.screen().contains("#unit kWh") && high > 0 && low > 0);
        driver.menu("filter");
        driver.screenshot(new java.io.File("target/screens/filter.png")); // a drawn frame moves the drawer open
        driver.tap("CZK");
        driver.drag("chart", 0.1f);
        driver.drag("chart", -0.1f); // back to the same time point
        assertTrue(driver.screen(), driver.screen().contains("#unit CZK"));
        assertEquals(high * 5.2f, number("textValueHi"), 0.04f);
        assertEquals(low * 2.9f, number("textValueLo"), 0.04f);
    }

    /** A thermometer's graph compared with the service's other thermometer (Bedroom, 17.0 against 21.5 in the seed) shows the other's readings beside its own; compared with another day, that day's. */
    @Test
    public void thermometerGraphCompareSegment() throws Exception {
        signIn();
        driver.tap("Home");
        driver.tap("thermometers");
        driver.tap("21.5"); // the Living room thermometer's row
        driver.menu("filter");
        driver.tap(text(R.string.devices_detail_chart_compare_with));
        driver.tap("Bedroom");
        driver.tap("OK"); // the date the graph shows
        driver.drag("chart", 0.1f); // loads Bedroom's readings
        driver.drag("chart", -0.1f); // draws them
        driver.waitFor("#name Living room", "#nameComparison Bedroom");
        assertEquals(4.5f, number("value") - number("comparisonValue"), 0.05f);
        // the same room on the day before the one the graph shows: that day is named beside it
        driver.menu("filter");
        driver.tap(text(R.string.devices_detail_chart_compare_with));
        driver.tap(text(R.string.devices_detail_chart_compare_with_another_term));
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis((long) ((AbstractChartView) driver.find("chart")).getCurrentViewport().centerX() - 86400000L);
        day.set(Calendar.HOUR_OF_DAY, 12);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        driver.tap("OK");
        driver.drag("chart", 0.1f);
        driver.drag("chart", -0.1f);
        String dayBefore = DateUtils.formatDateTime(RuntimeEnvironment.getApplication(), day.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
        String s = driver.waitFor("#nameComparison Living room", "#comparisonDateDayMonth " + dayBefore);
        assertFalse(s, s.contains("#dateDayMonth " + dayBefore));
        assertTrue(driver.screen(), number("comparisonValue") > 10); // that day's reading, not "–"
    }

    /** A thermometer with a heating output whose control comes without its limits, and no defaults for them, is listed with its temperature. */
    @Test
    public void pgThermometerWithoutLimits() throws Exception {
        JsonObject meters = service(1001).getAsJsonObject("devices").getAsJsonObject("ja100-thermometer");
        meters.remove("defaults");
        meters.getAsJsonArray("thermometers").get(0).getAsJsonObject().getAsJsonArray("controls").get(0).getAsJsonObject().remove("extended_properties");
        signIn();
        driver.tap("Home");
        driver.tap("thermometers");
        driver.waitFor("#itemThermoName Living room", "#itemThermoValue 21.5", "#itemThermoName Bedroom");
    }

    private float number(String id) {
        return Float.parseFloat(((TextView) driver.find(id)).getText().toString());
    }

    /** Opens the screen's drawer by its menu button; a drawn frame moves it open. */
    private void openDrawer() throws Exception {
        driver.menu("nav_drawer");
        driver.screenshot(new java.io.File("target/screens/drawer.png"));
    }

    /** The AURA controller shows its circuits; a mode picked in the drawer is set on the device. */
    @Test
    public void auraDeviceMode() throws Exception {
        open("Boiler");
        assertEquals(AuraDetailActivity.class, driver.top().getClass());
        driver.waitFor("#aura_select_header_text Floor heating", "#textButton 22.0");
        openDrawer();
        driver.tap(text(R.string.devices_detail_aura_sidemenu_modes_summer_label));
        JsonObject mode = service(1010).getAsJsonObject("aura").getAsJsonObject("device").getAsJsonObject("mode");
        assertEquals("SUMMER", mode.get("desired").getAsString());
    }

    /** The AURA screen shows its circuits' pages again when the system recreates it (the device turned, or the app brought back). */
    @Test
    public void auraDetailRecreated() throws Exception {
        open("Boiler");
        driver.waitFor("#aura_select_header_text Floor heating");
        driver.top().recreate();
        driver.settle();
        assertEquals(AuraDetailActivity.class, driver.top().getClass());
        driver.waitFor("#title Boiler", "#textButton 22.0", "#textButton 50.0"); // its circuits' pages, until the next poll refreshes them
    }

    /** A circuit's page keeps its own readings when refreshed, a new name and a comfort temperature picked in its selector are saved (the name shows in the list on return), and the circuits can be put in another order (a drag in the edit list) and the new order is saved. */
    @Test
    public void auraCircuitOrder() throws Exception {
        open("Boiler");
        openDrawer();
        driver.tap(text(R.string.devices_detail_aura_sidemenu_other_options_circuits_information_text));
        assertEquals(AuraCircuitsSettingsActivity.class, driver.top().getClass());
        driver.tap("Hot water");
        driver.pass(16000); // the page's refresh every 15 s
        assertEquals("49.6", ((TextView) driver.find("circuits_settings_water_temperature")).getText().toString());
        driver.type("edit_text", "Floor loop");
        driver.tap("Comfort temperature");
        ((android.widget.NumberPicker) driver.find("integer_picker")).setValue(48);
        driver.tap(text(R.string.app_menu_context_btn_ok));
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> android.os.SystemClock.sleep(1000)); // a save that takes a while
        driver.menu("item_done");
        driver.back();
        driver.waitFor("#aura_select_item_title Floor loop");
        assertEquals(48, service(1010).getAsJsonObject("aura").getAsJsonObject("device").getAsJsonArray("circuits").get(1).getAsJsonObject().get("tempComfort").getAsInt());
        driver.menu("item_edit");
        AuraCircuitsSettingsListFragment list = null;
        for (Fragment f : ((AppCompatActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof AuraCircuitsSettingsListFragment) list = (AuraCircuitsSettingsListFragment) f;
        }
        list.drop(0, 1); // what the list reports when the first row is dragged below the second
        driver.menu("item_done");
        JsonArray circuits = service(1010).getAsJsonObject("aura").getAsJsonObject("device").getAsJsonArray("circuits");
        assertEquals(2, circuits.get(0).getAsJsonObject().get("sortKey").getAsInt());
        assertEquals(1, circuits.get(1).getAsJsonObject().get("sortKey").getAsInt());
        driver.waitFor("#aura_select_item_title Floor loop", "#aura_select_item_title Floor heating");
    }

    /** A heating curve slope between -1 and 0 opens in its selector as it is (-0.5), and OK keeps it below zero. */
    @Test
    public void auraSlopeBelowZero() throws Exception {
        JsonObject circuit = service(1010).getAsJsonObject("aura").getAsJsonObject("device").getAsJsonArray("circuits").get(1).getAsJsonObject();
        circuit.addProperty("type", "HEATING");
        circuit.addProperty("regulationType", "SPATIAL");
        circuit.addProperty("equithermSlope", -0.5);
        open("Boiler");
        openDrawer();
        driver.tap(text(R.string.devices_detail_aura_sidemenu_other_options_circuits_information_text));
        driver.tap("Hot water");
        driver.tap("Regulation type");
        driver.tap(text(R.string.devices_detail_aura_circuit_detail_regulation_type_equithermal_value));
        driver.tap(text(R.string.app_menu_context_btn_ok));
        driver.tap("Heating curve slope");
        driver.tap(text(R.string.app_menu_context_btn_ok));
        driver.menu("item_done");
        assertEquals(-0.5, circuit.get("equithermSlope").getAsDouble(), 0.001);
    }

    /** The AURA device information shows its operating data, serial number and contacts. */
    @Test
    public void auraDeviceInfo() throws Exception {
        open("Boiler");
        openDrawer();
        driver.tap(text(R.string.devices_detail_aura_sidemenu_other_options_device_information_text));
        assertEquals(AuraAboutDeviceActivity.class, driver.top().getClass());
        driver.waitFor("#value_serial_number AURA-0042", "#pressure_val 1.6", "#aura_about_contact_top_box_name Jan Installer");
    }

    /** An AURA device that reports errors shows them as failures in its device information, its warnings after them. */
    @Test
    public void auraDeviceInfoErrors() throws Exception {
        service(1010).getAsJsonObject("aura").getAsJsonObject("info").getAsJsonObject("eventCounts").addProperty("errors", 2);
        open("Boiler");
        openDrawer();
        driver.tap(text(R.string.devices_detail_aura_sidemenu_other_options_device_information_text));
        driver.waitFor("#title_status 2 failures, 1 warning");
    }

    /** The room thermostat's weekly plan opens from its menu with the week and the program temperatures. */
    @Test
    public void weeklyPlanOpens() throws Exception {
        open("Heating");
        driver.menu(text(R.string.devices_detail_heating_mode_scheduled));
        assertEquals(PlanActivity.class, driver.top().getClass());
        driver.waitFor("#textDayMon", "#textValueComfort 22.0", "#textValueEconomy 18.0");
    }

    /** The user-defined blocks of a day column of the weekly plan, as start-end:program. */
    private String planDay(String column) {
        StringBuilder sb = new StringBuilder();
        android.view.ViewGroup day = (android.view.ViewGroup) driver.find(column);
        for (int i = 0; i < day.getChildCount(); i++) {
            ViewPlanSegment s = (ViewPlanSegment) day.getChildAt(i);
            if (s.mUserDefined) sb.append(s.getStart()).append('-').append(s.getEnd()).append(':').append(s.heatingUnitScheduleProgram).append(' ');
        }
        return sb.toString().trim();
    }

    /** A tap on a free time of a day adds a block of the first program; saved with setDeviceSchedule.json, the plan shows it again when reopened. */
    @Test
    public void weeklyPlanAddBlock() throws Exception {
        open("Heating");
        driver.menu(text(R.string.devices_detail_heating_mode_scheduled));
        assertEquals("21600-28800:comfort 61200-79200:comfort", planDay("LayoutMonday"));
        View free = ((android.view.ViewGroup) driver.find("LayoutMonday")).getChildAt(0).findViewById(R.id.segmentMiddle);
        long t = android.os.SystemClock.uptimeMillis(); // a finger's tap at the top of Monday (midnight)
        free.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, free.getWidth() / 2f, 1, 0));
        free.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, free.getWidth() / 2f, 1, 0));
        driver.settle();
        driver.menu("copy"); // with no copy under way it saves
        JsonObject first = service(1009).getAsJsonObject("schedules").getAsJsonObject("tcu").getAsJsonArray("schedule")
                .get(0).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Mon 0 900 comfort", first.get("day").getAsString() + " " + first.get("start") + " " + first.get("end") + " " + first.get("value").getAsString());
        driver.back();
        driver.menu(text(R.string.devices_detail_heating_mode_scheduled));
        assertEquals("0-900:comfort 21600-28800:comfort 61200-79200:comfort", planDay("LayoutMonday"));
    }

    /** A day whose first block is shorter than a quarter hour still shows its other blocks, and the day before keeps its own. */
    @Test
    public void weeklyPlanShortFirstBlock() throws Exception {
        open("Heating");
        JsonObject brief = new JsonObject(); // ten minutes, below the plan's quarter hour
        brief.addProperty("id", "R1-Tue-0");
        brief.addProperty("day", "Tue");
        brief.addProperty("start", 0);
        brief.addProperty("end", 600);
        brief.addProperty("value", "comfort");
        service(1009).getAsJsonObject("schedules").getAsJsonObject("tcu").getAsJsonArray("schedule")
                .get(0).getAsJsonObject().getAsJsonArray("data").set(2, brief);
        driver.menu(text(R.string.devices_detail_heating_mode_scheduled));
        assertEquals("21600-28800:comfort 61200-79200:comfort", planDay("LayoutMonday"));
        assertEquals("61200-79200:comfort", planDay("LayoutTuesday"));
    }

    /** The unit's drawer opens its device information, notification settings (and a setting's detail) and sharing. */
    @Test
    public void ventilationInfoNotificationsSharing() throws Exception {
        open("Ventilation");
        openDrawer();
        driver.tap("About the device");
        driver.waitFor("#value_serial_number FUT-000123", "#partner_phone +420600000100");
        driver.back();
        openDrawer();
        driver.tap("Notifications");
        assertEquals(HeatingUnitNotificationsActivity.class, driver.top().getClass());
        driver.waitFor(text(R.string.sets_notif_push));
        driver.tap(text(R.string.sets_notif_push));
        assertTrue(((AppCompatActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications.HeatingUnitDeviceNotificationDetailFragment);
        driver.back();
        driver.back();
        openDrawer();
        driver.tap("Sharing");
        driver.waitFor("guest@example.com");
    }

    /** A unit that reports failures shows them as failures in its device information, its warnings after them. */
    @Test
    public void ventilationInfoFailures() throws Exception {
        JsonObject summary = futura().getAsJsonObject("messages").getAsJsonObject("summary");
        summary.addProperty("failures", 2);
        summary.addProperty("warnings", 1);
        open("Ventilation");
        openDrawer();
        driver.tap("About the device");
        driver.waitFor("#title_status 2 failures, 1 warning");
    }

    /** Notification settings opened while the network is away show nothing, and the app keeps running when the user comes back to them; once it is back they open with the unit's entries. */
    @Test
    public void ventilationNotificationsWithoutNetwork() throws Exception {
        open("Ventilation");
        openDrawer();
        Host.networkOff();
        driver.tap("Notifications");
        assertEquals(HeatingUnitNotificationsActivity.class, driver.top().getClass());
        Host.networkOn();
        driver.leaveAndReturn(1000);
        driver.back();
        openDrawer();
        driver.tap("Notifications");
        driver.waitFor(text(R.string.sets_notif_push), "demo@example.com");
    }

    /** A temperature rule for all day, switched to a time of day, shows the times it is saved with (00:00 to 23:59). */
    @Test
    public void ventilationThermoRuleAllDayOff() throws Exception {
        JsonObject notify = service(1008).getAsJsonObject("notify");
        notify.getAsJsonArray("default").add(JsonParser.parseString("{\"id\":\"temp\",\"type\":\"thermometer\",\"title\":\"Temperature\","
                + "\"extended_properties\":{\"value_types\":[{\"id\":\"above\",\"title\":\"Above\"}]}}"));
        notify.getAsJsonArray("contacts").get(0).getAsJsonObject().getAsJsonArray("notifications").add(JsonParser.parseString("{\"id\":\"temp\","
                + "\"items\":[{\"id\":\"rule1\",\"type\":\"thermometer\",\"value\":25,\"value_type\":\"above\",\"restriction\":{\"type\":\"none\",\"from\":\"08:00:00\",\"to\":\"20:00:00\"}}]}"));
        open("Ventilation");
        openDrawer();
        driver.tap("Notifications");
        driver.tap("demo@example.com");
        driver.tap("Temperature");
        driver.tap("Above 25.0" + text(R.string.app_value_unit_temperature_celsius));
        driver.tap(text(R.string.sets_notif_detail_meter_event_therm_day));
        java.text.DateFormat time = android.text.format.DateFormat.getTimeFormat(RuntimeEnvironment.getApplication());
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        driver.waitFor("#summary " + time.format(new java.util.Date(0)), "#summary " + time.format(new java.util.Date(86340000L)));
        driver.menu("item_done");
        driver.waitFor("00:00:00 - 23:59:00");
    }

    /** An electricity rule whose growth is cleared is kept with the growth it had when Done is tapped. */
    @Test
    public void ventilationElectroRuleGrowthCleared() throws Exception {
        JsonObject notify = service(1008).getAsJsonObject("notify");
        notify.getAsJsonArray("default").add(JsonParser.parseString("{\"id\":\"power\",\"type\":\"electrometer\",\"title\":\"Power\","
                + "\"extended_properties\":{\"value_types\":[{\"id\":\"kwh\",\"title\":\"kWh\"}],\"period_types\":[{\"id\":\"day\",\"title\":\"Day\"}]}}"));
        notify.getAsJsonArray("contacts").get(0).getAsJsonObject().getAsJsonArray("notifications").add(JsonParser.parseString("{\"id\":\"power\","
                + "\"items\":[{\"id\":\"rule1\",\"type\":\"electrometer\",\"value\":5,\"value_type\":\"kwh\",\"period_type\":\"day\"}]}"));
        open("Ventilation");
        openDrawer();
        driver.tap("Notifications");
        driver.tap("demo@example.com");
        driver.tap("Power");
        driver.tap(text(R.string.sets_notif_detail_meter_event_electro_growth) + " 5.0 kWh");
        driver.tap(text(R.string.sets_notif_detail_meter_event_electro_growth));
        driver.type("edit", "");
        driver.tap("OK");
        driver.menu("item_done");
        driver.waitFor(text(R.string.sets_notif_detail_meter_event_electro_growth) + " 5.0 kWh");
    }

    /** The unit's history lists its events; its settings form saves a new name with setDevice.json. */
    @Test
    public void ventilationHistoryAndSettings() throws Exception {
        open("Ventilation");
        openDrawer();
        driver.tap("History");
        assertEquals(HeatingUnitHistoryActivity.class, driver.top().getClass());
        driver.waitFor("#historyText Filter check / Demo User");
        driver.back();
        openDrawer();
        driver.tap("Device settings");
        assertEquals(KSWRFormsActivity.class, driver.top().getClass());
        driver.type("input", "Attic unit");
        driver.menu("form_submit");
        assertEquals("Attic unit", futura().get("title").getAsString());
        assertEquals(HeatingUnitActivity.class, driver.top().getClass());
    }

    /** The unit's add-on sensors are listed with their values; a sensor opens its graph. */
    @Test
    public void ventilationSensorGraph() throws Exception {
        open("Ventilation");
        openDrawer();
        driver.tap("Sensors");
        driver.waitFor("#title Living room CO2", "#title Bathroom humidity");
        driver.tap("Living room CO2");
        assertEquals(GraphActivity.class, driver.top().getClass());
        driver.waitFor("#unit ppm");
    }
}

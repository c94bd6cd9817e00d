package jobs;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.LogbookDeviceDetailActivity;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookTimelineFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleMileageEndMonthCreateFragment;
import cz.talsazo.myjablotron.model.Timeline;
import host.Driver;
import host.Host;
import host.HostApplication;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The vehicle logbook of the LOGBOOK service "Fleet". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // a tall screen: the timeline's rows all in view
public class LogbookTest {

    private final Driver driver = new Driver();

    /** Signs in and opens the LOGBOOK service from the dashboard (found by its search). */
    private void openFleet() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        driver.tap("action_search");
        driver.type("search_src_text", "Fleet");
        driver.tap("deviceName");
    }

    /** A tap on the map where the given position is shown. */
    private void tapMap(double lat, double lon) {
        SupportMapFragment mf = visibleMap(((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments());
        final GoogleMap[] map = new GoogleMap[1];
        mf.getMapAsync(m -> map[0] = m);
        driver.settle();
        Point p = map[0].getProjection().toScreenLocation(new LatLng(lat, lon));
        View v = mf.getView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, p.x, p.y, 0));
        driver.settle();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens the vehicle's timeline. */
    private void openTimeline(String vehicle) {
        openFleet();
        driver.tap(vehicle);
        driver.tap(str(R.string.logbook_service_timeline));
    }

    /** The list row that shows the text. */
    private View rowOf(String text) {
        View v = driver.find(text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the "more" dots of the list row that shows the text. */
    private void rowMenu(String text) {
        rowOf(text).findViewById(R.id.dots).performClick();
        driver.settle();
    }

    /** Types into the address field inside the given form row. */
    private void typeAddress(int row, String text) {
        ((TextView) driver.top().findViewById(row).findViewById(R.id.autocomplete_address)).setText(text);
        driver.settle();
    }

    /** Picks the time in the time dialog of the given form row. */
    private void pickTime(int row, int hour, int minute) {
        driver.top().findViewById(row).findViewById(R.id.dialog_time_picker).performClick();
        driver.settle();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private static SupportMapFragment visibleMap(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f == null) continue;
            if (f instanceof SupportMapFragment && f.isVisible()) return (SupportMapFragment) f;
            SupportMapFragment inner = visibleMap(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The service lists the account's vehicles as tiles; the search narrows them. */
    @Test
    public void browseVehicles() {
        openFleet();
        String s = driver.waitFor("Skoda Octavia", "1AB 2345", "Main Street 12", "412.00", "Ford Transit");
        driver.tap("action_search");
        driver.type("search_src_text", "Ford");
        s = driver.screen();
        assertTrue(s, s.contains("Ford Transit"));
        assertFalse(s, s.contains("Skoda Octavia"));
    }

    /** The map of all vehicles and a vehicle's own map; a tap on the vehicle shows where it is, looked up where the server gave no address. */
    @Test
    public void vehiclesOnMap() {
        openFleet();
        driver.tap(str(R.string.logbook_map));
        tapMap(49.1951, 16.6068);
        assertEquals("Ford Transit", text("logbook_detail_title"));
        assertTrue(driver.screen(), text("logbook_detail_text").contains("Market Square /1, Riverton")); // the looked-up address
        driver.tap(str(R.string.logbook_my_services));
        driver.tap("Skoda Octavia");
        assertEquals(LogbookDeviceDetailActivity.class, driver.top().getClass());
        tapMap(50.0875, 14.4213);
        assertTrue(driver.screen(), text("logbook_detail_text").contains("Main Street 12, Springfield"));
        // A trip of the timeline on the map: its start point.
        driver.tap(str(R.string.logbook_service_timeline));
        driver.tap("28.40");
        tapMap(50.083, 14.435);
        assertTrue(driver.screen(), text("logbook_detail_text").contains("46 km/h") && text("logbook_detail_text").contains("Station Road 3"));
    }

    /** A trip driven at one speed throughout is drawn on the map; a tap on its start shows that point. */
    @Test
    public void tripAtOneSpeedOnMap() throws ReflectiveOperationException {
        Field f = cloud.CloudServer.class.getDeclaredField("db");
        f.setAccessible(true);
        for (com.google.gson.JsonElement r : ((JsonObject) f.get(HostApplication.cloud())).getAsJsonObject("logbook").getAsJsonArray("routes")) {
            if (r.getAsJsonObject().get("Id").getAsInt() == 3001) {
                for (com.google.gson.JsonElement p : r.getAsJsonObject().getAsJsonArray("RouteData")) p.getAsJsonObject().addProperty("Speed", 46);
            }
        }
        openTimeline("Skoda Octavia");
        driver.tap("28.40");
        tapMap(50.083, 14.435);
        assertTrue(driver.screen(), text("logbook_detail_text").contains("46 km/h") && text("logbook_detail_text").contains("Station Road 3"));
    }

    /** The timeline lists trips, expenses and month-end records; the filter, bulk edit and merge of trips. */
    @Test
    public void timelineFilterBulkEditAndMerge() {
        openTimeline("Skoda Octavia");
        String s = driver.waitFor("28.40", "12.10", "Fuel station Springfield", "44800.00 km");
        driver.menu("timelineFilter");
        driver.tap("Trips");
        driver.menu(str(R.string.app_hint_done));
        s = driver.screen();
        assertTrue(s, !s.contains("28.40") && s.contains("Fuel station Springfield"));
        driver.menu("timelineFilter");
        driver.tap("Trips");
        driver.menu(str(R.string.app_hint_done));
        // Both trips selected and made private at once.
        rowMenu("28.40");
        driver.tap("Select");
        driver.tap("12.10");
        driver.tap("timeline_edit_btn");
        driver.tap("check");
        driver.menu("save_record");
        assertEquals(str(R.string.logbook_route_is_private), ((TextView) rowOf("28.40").findViewById(R.id.endPlace)).getText().toString());
        // Merged into one trip of 28.4 + 12.1 km.
        rowMenu("28.40");
        driver.tap("Select");
        driver.tap("12.10");
        driver.tap("timeline_merge_btn");
        driver.tap("button1");
        s = driver.waitFor("40.50", "#maxSpeed 46.00 km/h");
        assertTrue(s, !s.contains("28.40") && !s.contains("12.10"));
    }

    /** A trip selected for bulk edit leaves the expense that bears the same number unselected. */
    @Test
    public void selectTripLeavesExpenseOfSameNumber() throws ReflectiveOperationException {
        Field f = cloud.CloudServer.class.getDeclaredField("db");
        f.setAccessible(true);
        ((JsonObject) f.get(HostApplication.cloud())).getAsJsonObject("logbook").getAsJsonArray("expenses").get(0).getAsJsonObject().addProperty("Id", 3001);
        openTimeline("Skoda Octavia");
        driver.waitFor("28.40", "Fuel station Springfield");
        rowMenu("28.40");
        driver.tap("Select");
        assertFalse(((Timeline) rowOf("Fuel station Springfield").getTag(R.id.tag_key_timeline)).isSelected);
    }

    /** Skoda Octavia's timeline, a new trip by hand, its departure and arrival addresses typed. */
    private void newTrip() {
        openTimeline("Skoda Octavia");
        driver.menu("timelineAdd");
        driver.tap(str(R.string.logbook_timeline_add_menu_route));
        typeAddress(R.id.logbook_detail_route_departure_address, "Station Road 3");
        typeAddress(R.id.logbook_detail_route_arrival_address, "Market Square 1");
    }

    /** A trip typed in by hand is added to the timeline; an existing trip is edited. */
    @Test
    public void addAndEditTrip() {
        newTrip();
        driver.menu("save_record");
        assertEquals(str(R.string.logbook_route_detail_save_error_startlowerthanend), ShadowToast.getTextOfLatestToast());
        pickTime(R.id.logbook_detail_route_departure_time, 0, 5);
        pickTime(R.id.logbook_detail_route_arrival_time, 1, 40);
        driver.tap("0.00 km");
        driver.type("dialog_edit_text", "151.5");
        driver.tap("button1");
        driver.menu("save_record");
        driver.waitFor("(toast) " + str(R.string.logbook_timeline_message_save_success));
        driver.waitFor("Market Square 1", "151.50");
        rowMenu("28.40");
        driver.tap("Edit");
        assertEquals("Customer visit", text("note_text"));
        driver.tap("check");
        driver.menu("save_record");
        assertEquals(str(R.string.logbook_route_is_private), ((TextView) rowOf("28.40").findViewById(R.id.endPlace)).getText().toString());
    }

    /** A driver touched in the trip's driver list and then cancelled is not the one saved. */
    @Test
    public void tripDriverChoiceCancelled() throws ReflectiveOperationException {
        openTimeline("Skoda Octavia");
        rowMenu("28.40");
        driver.tap("Edit");
        driver.tap("Driver");
        driver.tap("Pat Driver");
        driver.tap("button2");
        driver.menu("save_record");
        driver.waitFor("(toast) " + str(R.string.logbook_timeline_message_save_success));
        Field f = cloud.CloudServer.class.getDeclaredField("db");
        f.setAccessible(true);
        for (com.google.gson.JsonElement r : ((JsonObject) f.get(HostApplication.cloud())).getAsJsonObject("logbook").getAsJsonArray("routes")) {
            if (r.getAsJsonObject().get("Id").getAsInt() == 3001) {
                assertEquals(201, r.getAsJsonObject().getAsJsonObject("Driver").get("Id").getAsInt());
            }
        }
    }

    /** A trip opened for editing while the network is gone: the wait ends and the timeline is shown again. */
    @Test
    public void editTripOffline() {
        openTimeline("Skoda Octavia");
        Host.networkOff();
        rowMenu("28.40");
        driver.tap("Edit");
        driver.pass(1000);
        assertEquals(LogbookDeviceDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("28.40"));
    }

    /** A trip of 1 h 6 min, its arrival picked from the address suggestions, once saved, is shown in the timeline with its length. */
    @Test
    public void tripLengthInTimeline() {
        newTrip();
        driver.tap("Market Square 1, Riverton, Czechia"); // the places service's suggestion for what was typed
        pickTime(R.id.logbook_detail_route_departure_time, 0, 5);
        pickTime(R.id.logbook_detail_route_arrival_time, 1, 11);
        driver.menu("save_record");
        driver.waitFor("Market Square 1 Riverton", "1 hour, 6 minutes");
    }

    /** Enters a number in the dialog of the form row with the given title. */
    private void enterNumber(String title, String value) {
        driver.tap(title);
        driver.type("dialog_edit_text", value);
        driver.tap("button1");
    }

    /** A general and a fuel expense are recorded; an expense is edited from the timeline. */
    @Test
    public void recordExpenses() {
        openTimeline("Skoda Octavia");
        driver.menu("timelineAdd");
        driver.tap(str(R.string.logbook_timeline_add_menu_expenses_general));
        driver.type("inline_text_field", "Parking");
        typeAddress(R.id.logbook_detail_expense_general_place_address, "Market Square 1");
        enterNumber("Price", "120");
        driver.menu("save_record");
        driver.waitFor("(toast) " + str(R.string.logbook_expense_detail_message_save_success));
        driver.menu("timelineAdd");
        driver.tap(str(R.string.logbook_timeline_add_menu_expenses_fuel));
        enterNumber("Price", "1800");
        enterNumber("Amount", "45");
        assertTrue(driver.screen(), driver.screen().contains("#summary_text 40.00")); // the price per litre
        driver.menu("save_record");
        driver.waitFor("Market Square 1", "120.00", "1800.00", "45.00 l");
        driver.tap("1450.00");
        enterNumber("Amount", "40");
        driver.menu("save_record");
        String s = driver.waitFor("40.00 l");
        assertFalse(s, s.contains("39.70 l"));
    }

    /** The mileage and a month-end status (mileage and fuel left) are recorded. */
    @Test
    public void recordMileageAndMonthEnd() {
        openTimeline("Skoda Octavia");
        driver.menu("timelineAdd");
        driver.tap(str(R.string.logbook_timeline_add_menu_mileage));
        enterNumber("Mileage", "45300");
        driver.menu("save_record");
        driver.waitFor("(toast) " + str(R.string.logbook_timeline_message_save_success));
        driver.waitFor("#startPlace 45300.00 km");
        driver.menu("timelineAdd");
        driver.tap(str(R.string.logbook_timeline_add_menu_monthly_status));
        enterNumber("Mileage", "45400");
        enterNumber("Fuel", "38");
        driver.menu("save_record");
        driver.waitFor("#startPlace 45400.00 km", "#remainsValue 38.00");
    }

    /** The month-end record already in the timeline, opened as the timeline opens a record, shows in its editor. */
    @Test
    public void openMonthEndRecord() {
        openTimeline("Skoda Octavia");
        Timeline record = (Timeline) rowOf("44800.00 km").getTag(R.id.tag_key_timeline);
        timeline(((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()).displayRecordDetail(record);
        driver.settle();
        assertTrue(driver.screen(), ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.logbook_vehicle_record_container) instanceof LogbookVehicleMileageEndMonthCreateFragment);
    }

    private static DeviceLogbookTimelineFragment timeline(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f == null) continue;
            if (f instanceof DeviceLogbookTimelineFragment) return (DeviceLogbookTimelineFragment) f;
            DeviceLogbookTimelineFragment inner = timeline(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The month summary of all vehicles, split by vehicle on a tap; a vehicle's own summary. */
    @Test
    public void summaryReports() {
        openFleet();
        driver.tap(str(R.string.logbook_summary));
        driver.waitFor("#mileage 160.50 km", "#consumption 39.70 l", "#cost 2340 CZK");
        driver.tap("month");
        driver.waitFor("#vehicleName Ford Transit", "#mileage 120.00 km", "#cost 890 CZK");
        // a swipe to the next month, which has not begun, stays on this one: a refresh shows it again
        driver.drag("summaryList", -0.6f);
        driver.dragDown("summaryList", 1.5f);
        driver.waitFor("#vehicleName Ford Transit", "#mileage 120.00 km", "#cost 890 CZK");
        driver.back();
        driver.tap(str(R.string.logbook_my_services));
        driver.tap("Skoda Octavia");
        driver.tap(str(R.string.logbook_summary));
        driver.waitFor("#mileage 40.50 km", "#cost 1450 CZK");
    }

    /** A vehicle's settings (default driver shown, new licence plate saved) and its driver tags. */
    @Test
    public void vehicleSettingsAndDriverTags() {
        openFleet();
        driver.tap("Skoda Octavia");
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Vehicle settings");
        driver.back(); // nothing changed: no "unsaved changes" question
        assertEquals(LogbookDeviceDetailActivity.class, driver.top().getClass());
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Vehicle settings");
        driver.waitFor("#summary Demo User");
        driver.tap(str(R.string.logbook_sets_service_license_plate));
        driver.type("edit", "9XY 1234");
        driver.tap("button1");
        driver.menu("item_done");
        driver.back();
        driver.waitFor("#licensePlate 9XY 1234");
        rowMenu("Skoda Octavia");
        driver.tap("Settings");
        driver.tap(str(R.string.logbook_sets_service_drivers_manage_tags));
        driver.waitFor("#text Demo User", "#summary 1");
    }

    /** A driver added to the tags while tag 1 is taken gets the first free tag, 2. */
    @Test
    public void newDriverTagIsFirstFreeTag() {
        openFleet();
        rowMenu("Skoda Octavia");
        driver.tap("Settings");
        driver.tap(str(R.string.logbook_sets_service_drivers_manage_tags));
        driver.waitFor("#text Demo User", "#summary 1");
        driver.menu("device_add");
        driver.tap("button1");
        String s = driver.screen();
        assertTrue(s, s.contains("#summary 2") && !s.contains("#summary 3"));
    }

    /** The account's drivers; a new driver is added, an existing one opened. */
    @Test
    public void manageDrivers() {
        openFleet();
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Drivers");
        driver.menu("device_add");
        driver.tap(str(R.string.logbook_sets_people_person_name));
        driver.type("edit", "Sam Newman");
        driver.tap("button1");
        driver.menu("confirm_menu");
        driver.waitFor("#text Demo User", "#text Pat Driver", "#text Sam Newman");
        driver.tap("Pat Driver");
        driver.waitFor("#summary +420600000002", "#summary Riverton");
    }

    /** Picks Delete on Pat Driver's form and goes back; a second after the user has left, the server's answer comes (or the network goes away). */
    private void deleteDriverAndLeave(boolean networkLost) {
        openFleet();
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Drivers");
        driver.tap("Pat Driver");
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        cloud.CloudState.holdAnswers("updateLogbookUser", answered);
        // Delete picked as driver.menu does, without waiting for the answer
        driver.top().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(R.id.delete_menu));
        Runnable late = networkLost ? Host::networkOff : answered::countDown;
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(late, 1000);
        driver.back();
    }

    /** A driver deleted while the user leaves the form is gone from the list once the late answer comes. */
    @Test
    public void deleteDriverWhileLeaving() {
        deleteDriverAndLeave(false);
        String s = driver.waitFor("#text Demo User");
        assertFalse(s, s.contains("Pat Driver"));
    }

    /** A delete the server refuses (the driver is assigned to a vehicle), answered once the user has left: the driver stays listed. */
    @Test
    public void deleteDriverRefusedWhileLeaving() {
        cloud.CloudState.answer("updateLogbookUser", "{'status': false}");
        deleteDriverAndLeave(false);
        driver.waitFor("#text Demo User", "#text Pat Driver");
    }

    /** The network goes away while a delete is under way and the user has left the form: the driver stays listed. */
    @Test
    public void deleteDriverNetworkLostWhileLeaving() {
        deleteDriverAndLeave(true);
        driver.waitFor("#text Demo User", "#text Pat Driver");
    }

    /** A new driver refused for want of a name is saved once named, from the same form. */
    @Test
    public void newDriverSavedAfterRefusal() {
        openFleet();
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Drivers");
        driver.menu("device_add");
        driver.menu("confirm_menu");
        assertEquals(str(R.string.logbook_sets_service_drivers_add_driver_error_no_person_available), ShadowToast.getTextOfLatestToast());
        driver.tap(str(R.string.logbook_sets_people_person_name));
        driver.type("edit", "Sam Newman");
        driver.tap("button1");
        driver.menu("confirm_menu");
        driver.waitFor("#text Demo User", "#text Sam Newman");
    }

    /** The vehicle is shared with an e-mail address that may read the trips; the server keeps it. */
    @Test
    public void shareVehicle() {
        openFleet();
        driver.tap("Skoda Octavia");
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Sharing");
        driver.menu("device_add");
        driver.tap("E-mail");
        driver.type("edit", "friend@example.com");
        driver.tap("button1");
        driver.menu("confirm_menu");
        assertEquals(str(R.string.logbook_sets_sharing_error_no_permission_selected), ShadowToast.getTextOfLatestToast());
        driver.tap("Read the trip history");
        driver.menu("confirm_menu");
        driver.waitFor("#text friend@example.com");
        driver.back();
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Sharing"); // read again from the server
        driver.waitFor("#text friend@example.com");
    }

    /** Removals lost with the network, one contact and then another, leave both shared and listed. */
    @Test
    public void unshareWhileOffline() throws ReflectiveOperationException {
        Field f = cloud.CloudServer.class.getDeclaredField("db");
        f.setAccessible(true);
        JsonObject skoda = ((JsonObject) f.get(HostApplication.cloud())).getAsJsonObject("logbook").getAsJsonArray("vehicles").get(0).getAsJsonObject();
        String rights = "'Permissions': {'CurrentLocation': true, 'ReadLocationHistory': true, 'ModifyLocationHistory': false, 'ModifySettings': false}";
        skoda.add("SharedWith", com.google.gson.JsonParser.parseString("[{'Target': 'ann@example.com', 'TargetType': 'Email', " + rights + "},"
                + " {'Target': 'bob@example.com', 'TargetType': 'Email', " + rights + "}]"));
        openFleet();
        driver.tap("Skoda Octavia");
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Sharing");
        Host.networkOff();
        driver.hold("ann@example.com", 1000);
        driver.tapIn("ann@example.com", "delete");
        driver.hold("bob@example.com", 1000);
        driver.tapIn("bob@example.com", "delete");
        String s = driver.screen();
        assertTrue(s, s.contains("#text ann@example.com") && s.contains("#text bob@example.com"));
    }

    /** A contact removed just before the user leaves the sharing list is no longer shared once the late answer comes. */
    @Test
    public void unshareWhileLeaving() throws ReflectiveOperationException {
        Field f = cloud.CloudServer.class.getDeclaredField("db");
        f.setAccessible(true);
        JsonObject skoda = ((JsonObject) f.get(HostApplication.cloud())).getAsJsonObject("logbook").getAsJsonArray("vehicles").get(0).getAsJsonObject();
        skoda.add("SharedWith", com.google.gson.JsonParser.parseString("[{'Target': 'ann@example.com', 'TargetType': 'Email', 'Permissions': "
                + "{'CurrentLocation': true, 'ReadLocationHistory': true, 'ModifyLocationHistory': false, 'ModifySettings': false}}]"));
        openFleet();
        driver.tap("Skoda Octavia");
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Sharing");
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        cloud.CloudState.holdAnswers("updateLogbookService", answered);
        driver.hold("ann@example.com", 1000);
        driver.findIn("ann@example.com", "delete").performClick(); // sent; the user does not wait for the answer
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(answered::countDown, 1000); // a second after the user has left
        driver.back();
        assertEquals(0, skoda.getAsJsonArray("SharedWith").size());
        driver.tap(str(R.string.devices_detail_menu_item_more));
        driver.tap("Sharing");
        String s = driver.screen();
        assertFalse(s, s.contains("ann@example.com"));
    }

    /**
     * A vehicle's position that came without an address is looked up at the fixed geocoding
     * address, shown on its tile and saved to the server; a position with no place near it shows
     * "not available" in place of the address.
     */
    @Test
    public void addressLookupForPosition() throws ReflectiveOperationException {
        Field f = cloud.CloudServer.class.getDeclaredField("db");
        f.setAccessible(true);
        JsonArray vehicles = ((JsonObject) f.get(HostApplication.cloud())).getAsJsonObject("logbook").getAsJsonArray("vehicles");
        JsonObject skoda = vehicles.get(0).getAsJsonObject().getAsJsonObject("Data");
        skoda.addProperty("LocationCurrentLat", 10.5); // at sea
        skoda.addProperty("LocationCurrentStreet", "");
        skoda.addProperty("LocationCurrentCity", "");
        openFleet();
        driver.pass(2000);
        String s = driver.waitFor("#areaCity Riverton, 20000", "#areaStreet Market Square /1");
        assertEquals("Market Square /1", vehicles.get(1).getAsJsonObject().getAsJsonObject("Data").get("LocationCurrentStreet").getAsString());
        assertTrue(s, driver.findIn("Skoda Octavia", "vehicle_location_not_available").isShown());
    }
}

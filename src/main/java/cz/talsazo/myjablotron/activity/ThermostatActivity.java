/*
 * Screen for a room thermostat unit. On first creation loadDevice fetches the unit from
 * getDevice.json and stores it in Realm as the only HeatingUnitDevice. refreshTP207 then reads it
 * into tp207, which the fragments read through getHeatingUnitTP207. A unit with several rooms
 * opens the room overview, otherwise the dial pager opens at room 0. Temperature and program
 * changes from the fragments are built into setDevice.json requests by sendControl. The static
 * savingToApiQueue counts those requests until they are answered.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.common.ActivityBaseActionsInterface;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.heatingUnits.HURoomsOverviewFragment;
import cz.talsazo.myjablotron.fragments.thermostat.PlanFragment;
import cz.talsazo.myjablotron.fragments.thermostat.ThermostatInterface;
import cz.talsazo.myjablotron.fragments.thermostat.ThermostatPagerFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207Factory;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeripheryType;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Periphery;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONObject;

/**
 * Room thermostat (TCU, AC116): downloads the unit, then shows its rooms, or straight the dial of
 * its only room. Temperature and program changes are sent to the server from here.
 */
public class ThermostatActivity extends JAActivity implements ThermostatInterface, PlanFragment.ActionBarInterface,
        ActivityBaseActionsInterface {
    /**
     * Log tag for request errors.
     */
    private static final String TAG = "ThermostatActivity";
    /**
     * Tag and back-stack name of the dial pager fragment.
     */
    private static final String FRAGMENT_TAG_PAGER = "thermostat_pager";
    /**
     * Id of the plan menu item, created only in onCreateOptionsMenu.
     */
    private static final int MENU_PLAN = 1;

    /**
     * Number of changes being saved; while above 0 the polled data does not overwrite the dial.
     */
    public static int savingToApiQueue = 0;

    /**
     * Device passed in the "device" extra; its server id and type address every request.
     */
    private Device mDevice;
    /**
     * Unit last read from Realm; null until one is stored.
     */
    private HeatingUnitTP207 tp207;
    /**
     * Room shown in the pager, set by showRoomControls and by setCurrentPageIndex.
     */
    private int currentPageIndex;
    /**
     * Dialog shared by showProgress and hideProgress.
     */
    private JAProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (Device) getIntent().getSerializableExtra("device");
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(mDevice.name);

        // Reads the unit stored earlier, so the fragments have data after recreation, when no
        // download is started.
        refreshTP207();
        // Restored fragments keep their screens after recreation, so only the first creation
        // downloads the unit.
        if (savedInstanceState == null) {
            loadDevice();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The plan item appears only for a loaded unit whose permissions allow managing the
        // schedule; after the download supportInvalidateOptionsMenu runs this again.
        if (tp207 != null && tp207.permissions != null && tp207.permissions.manageSchedule()) {
            menu.add(Menu.NONE, MENU_PLAN, Menu.NONE, R.string.devices_detail_heating_mode_scheduled)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back from the dial pager returns to the room overview when the pager was put on
                // the back stack.
                onBackPressed();
                return true;
            case MENU_PLAN:
                // The plan screen gets the server id as a string and the TP207 unit type.
                startActivity(new Intent(this, PlanActivity.class)
                        .putExtra("deviceID", String.valueOf(mDevice.serverId))
                        .putExtra("deviceType", PlanFragment.UnitDeviceTypeEnum.TP207));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog left on screen after pausing is dismissed.
        hideProgress();
    }

    /**
     * Body of getDevice.json; the checksum lets the server answer that nothing changed.
     */
    public String prepareJsonRequestGetTP207Device(int serverId, Device.DeviceType type, String checksum) {
        // For example, server id 42 with a checksum gives {"id":"42","type":"<lower-case
        // type>","checksum":"..."}; the id is sent as text.
        JsonObject object = new JsonObject();
        object.addProperty("id", String.valueOf(serverId));
        object.addProperty("type", type.toString().toLowerCase());
        // loadDevice passes null, so it always asks for the full unit.
        if (checksum != null) {
            object.addProperty("checksum", checksum);
        }
        return new Gson().toJson(object);
    }

    private void loadDevice() {
        showProgress();
        Request.INSTANCE.makeRequest("getDevice.json", prepareJsonRequestGetTP207Device(mDevice.serverId, mDevice.type, null),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after the activity is finishing or destroyed is
                        // dropped.
                        if (!Utils.activityIsNotFinishingAndDestroyed(ThermostatActivity.this)) return;
                        HeatingUnit heatingUnit = HeatingUnitTP207Factory.parseJSON(response);
                        if (heatingUnit != null) {
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            // All stored units are deleted first, so the stored unit is this one
                            // and refreshTP207 reads it at index 0.
                            realm.delete(HeatingUnitDevice.class);
                            realm.copyToRealm(heatingUnit);
                            realm.commitTransaction();
                            realm.close();
                        }
                        // The unit is read back from Realm, so a parse failure leaves the earlier
                        // stored unit in use.
                        String deviceId = refreshTP207();
                        hideProgress();
                        // No stored unit or a unit without rooms shows the error toast and opens
                        // no screen.
                        if (deviceId == null || tp207.rooms == null) {
                            showToast(getString(R.string.app_message_caption_error));
                            return;
                        }
                        // The menu is rebuilt now that the unit's permissions are known.
                        supportInvalidateOptionsMenu();
                        // Two or more rooms open the overview with the unit id; one room, or none,
                        // goes straight to the dial at room 0.
                        if (tp207.rooms.size() > 1) {
                            Bundle args = new Bundle();
                            args.putString("deviceId", deviceId);
                            Fragment overview = new HURoomsOverviewFragment();
                            overview.setArguments(args);
                            // The response can arrive after the state was saved; a plain commit
                            // would then throw.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, overview).commitAllowingStateLoss();
                        } else {
                            showRoomControls(0);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "loadDevice", error);
                        hideProgress();
                        showToast(getString(R.string.app_message_caption_error));
                    }
                });
    }

    /**
     * Reads the stored unit; returns its id, or null when none is stored.
     */
    private String refreshTP207() {
        // Takes the first stored HeatingUnitDevice; loadDevice keeps only one.
        RealmResults<HeatingUnitDevice> results = Realm.getDefaultInstance().where(HeatingUnitDevice.class).findAll();
        if (results.size() == 0) return null;
        tp207 = HeatingUnitTP207Factory.getHeatingUnitTP207(results.get(0));
        return results.get(0).getId();
    }

    /**
     * Opens the dial pager at the given room; from the room list it goes on the back stack.
     */
    public void showRoomControls(int position) {
        currentPageIndex = position;
        ThermostatPagerFragment pager = new ThermostatPagerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, pager, FRAGMENT_TAG_PAGER);
        // Only when coming from the room overview does the pager go on the back stack, so Back
        // returns to that list; with one room there is nothing to return to.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof HURoomsOverviewFragment) {
            transaction.addToBackStack(FRAGMENT_TAG_PAGER);
        }
        transaction.commitAllowingStateLoss();
        // Running the transaction now creates the pager's views, so its ViewPager can be moved to
        // the room below.
        getSupportFragmentManager().executePendingTransactions();
        // The ViewPager may not exist yet, and then the pager opens at its first page.
        if (pager.mViewPager != null) {
            // false jumps to the page without scrolling through the ones before it.
            pager.mViewPager.setCurrentItem(position, false);
        }
    }

    public void setCurrentPageIndex(int position) {
        currentPageIndex = position;
    }

    @Override
    public void temperatureChanged(float newTemperature, String roomID) {
        // For example, 21.5 degrees in room "r1" gives
        // {"room_id":"r1","manual":{"temperature":21.5}}.
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomID);
        JsonObject manual = new JsonObject();
        manual.addProperty("temperature", newTemperature);
        room.add("manual", manual);
        sendControl(room);
    }

    /**
     * ThermostatFragment passes the program ("comfort", "economy", "extracomfort" or "scheduled")
     * first and the room second.
     */
    @Override
    public void programChanged(String program, String roomID) {
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomID);
        // "scheduled" switches the room to its schedule; any other program sets manual mode with
        // that program, so "comfort" sends {"mode":"manual","program":{"id":"program_comfort"}}.
        if ("scheduled".equals(program)) {
            room.addProperty("mode", "scheduled");
        } else {
            room.addProperty("mode", "manual");
            JsonObject programObject = new JsonObject();
            programObject.addProperty("id", "program_" + program);
            room.add("program", programObject);
        }
        sendControl(room);
    }

    /**
     * Sends one room control through setDevice.json; a refused change is reported as an error.
     */
    private void sendControl(JsonObject room) {
        JsonArray controls = new JsonArray();
        controls.add(room);
        JsonObject device = new JsonObject();
        // Here the server id is sent as a number, unlike in prepareJsonRequestGetTP207Device.
        device.addProperty("id", mDevice.serverId);
        device.addProperty("type", mDevice.type.toString().toLowerCase());
        // The control array holds the one room object, nested as
        // {"device":{"id":...,"type":...,"control":[room]}}.
        device.add("control", controls);
        JsonObject body = new JsonObject();
        body.add("device", device);

        // Counted before sending and uncounted in both callbacks, so polled data stays off the
        // dial until every change is answered.
        savingToApiQueue++;
        Request.INSTANCE.makeRequest("setDevice.json", new Gson().toJson(body), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                savingToApiQueue--;
                // A missing or false status counts as refused; the server's message is shown, or
                // the generic error when it has none.
                if (!response.optBoolean("status")) {
                    showToast(response.optString("message", getString(R.string.app_message_caption_error)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                savingToApiQueue--;
                showToast(getString(R.string.app_message_caption_error));
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1f));
    }

    @Override
    public HeatingUnitTP207 getHeatingUnitTP207() {
        return tp207;
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    /**
     * One thermometer segment per sensor of the unit, for the graph screen.
     */
    public static List<Segment> getSegmentsForGraphs(HeatingUnitTP207 tp207, int serverId) {
        List<Segment> segments = new ArrayList<>();
        // A unit without peripheries gives an empty list.
        if (tp207.peripheries == null) return segments;
        HashMap<String, String> units = new HashMap<>();
        for (HeatingUnitTP207Periphery periphery : tp207.peripheries) {
            // Each periphery type name must also be a constant of HeatingUnitHRVPeripheryType;
            // valueOf throws otherwise.
            HeatingUnitHRVPeripheryType type = HeatingUnitHRVPeripheryType.valueOf(periphery.type.name());
            if (periphery.getProperties() != null) {
                // A later periphery of the same type overwrites the units of an earlier one.
                units.put(type.toString(), periphery.getProperties().units);
            }
            Segment segment = new Segment();
            segment.serverId = periphery.id;
            segment.name = periphery.title;
            segment.type = Segment.SegmentType.thermometer;
            segment.deviceId = serverId;
            segment.hrvPeripheryType = type;
            // Every segment holds the same map, so after the loop each one sees the units of all
            // types.
            segment.hrvPeripheryUnits = units;
            segments.add(segment);
        }
        return segments;
    }

    public static Segment getThermoSegment(List<Segment> segments) {
        // Falls back to the first segment when no temperature sensor exists.
        return findSegment(segments, HeatingUnitHRVPeripheryType.SENSOR_TEMPERATURE);
    }

    public static Segment getHumiditySegment(List<Segment> segments) {
        return findSegment(segments, HeatingUnitHRVPeripheryType.SENSOR_HUMIDITY);
    }

    private static Segment findSegment(List<Segment> segments, HeatingUnitHRVPeripheryType type) {
        for (Segment segment : segments) {
            if (segment.hrvPeripheryType == type) return segment;
        }
        // With no segment of the type the first segment is used, and an empty list gives null;
        // with only a humidity sensor, getThermoSegment returns that humidity segment.
        return segments.isEmpty() ? null : segments.get(0);
    }

    @Override
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setActionBarTitle(HeatingUnitTP207 hu) {
        // The unit's title replaces the device name set in onCreate.
        setActionBarTitle(hu.title);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    @Override
    public void deleteSaveButtonsShow() {
    }

    @Override
    public void deleteSaveButtonsHide() {
    }

    @Override
    public void showProgress() {
        // A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new JAProgressDialog(this);
        }
    }

    @Override
    public void hideProgress() {
        // Safe to call with no dialog; onPause and both request callbacks rely on that.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

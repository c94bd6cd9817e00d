/*
 * Shows the current device's thermostat rooms as swipeable pages, with an optional last page for
 * thermometers, and keeps them fresh by polling a remote service. A Handler-driven Runnable sends
 * two "getDevice.json" requests per round, one for thermostats and one for thermometers, and skips
 * the round while any room or thermometer is marked busy. Each response is parsed, cached in Realm
 * and turned into view models, which update() pushes into the pager's child fragments. Child pages
 * send changes through setThermostatDevice and setThermometerDevice, which pause polling, mark the
 * item busy and restart polling when the reply arrives. After onStop or a state save that follows
 * a complete load, the pager is rebuilt from the Realm cache before polling resumes.
 */
package cz.talsazo.myjablotron.fragments.ja100;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Ja100ThermoPager;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.DeviceSegmentFragment;
import cz.talsazo.myjablotron.fragments.dialogs.NoticeDialog;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.ThermometerUnit;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitJA100ThermometersFactory;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitJA100ThermostatFactory;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100Thermometer;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100ThermometerThermometers;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDevice;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerThermometers;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100Thermostat;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatDataSummaryTemperatureMode;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermostat.HUJA100ThermostatRooms;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.talsazo.myjablotron.view.FragmentStatePagerAdapter;
import cz.talsazo.myjablotron.view.IconPager;
import cz.talsazo.myjablotron.view.LockableScrollView;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONObject;

/**
 * Also listens to its own ViewPager, so that the title, the icon indicator and the blocked-room
 * dialog follow the selected page.
 */
public class Ja100ThermostatPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public static final String TAG = "Ja100ThermostatPagerFr";

    /**
     * Status written locally while a set request is pending, and compared with statuses from the
     * server; one busy room or thermometer makes the synchronizer skip a whole polling round.
     */
    public static final String BUSY = "busy";

    /**
     * The host activity, cast in onAttach; it supplies the device whose serverId goes into every
     * request and segment query.
     */
    private DeviceInterface deviceInterface;

    /**
     * View models built from the last response or from Realm; null means no data, and a thermostat
     * with zero rooms also counts as unavailable.
     */
    private HUJA100Thermostat ja100Thermostat;
    private HUJA100Thermometer thermometers;

    private Ja100ThermoPager pager;
    private LockableScrollView scrollView;

    private ThermostatPagerAdapter adapter;
    /**
     * One slot per room, where the room index equals the pager position; filled lazily through
     * adapter.getItem and reallocated by update() when the room count changes.
     */
    private Ja100ThermostatFragment[] thermostatFragments;
    private Ja100ThermometerFragment thermometersFragment;

    private IconPager iconPager;
    private TextView thermostatName;
    private View noDevices;
    private View loading;

    /**
     * Selected page, kept across state saves; when the thermometer page exists it is the last
     * index.
     */
    private int currentPosition;

    /**
     * Set after a complete load when the fragment stops or saves state, so the next startSyncing
     * rebuilds the pager from the Realm cache first.
     */
    private boolean reloadFromDb;

    /**
     * Ids of the devices last written to Realm; tmetersId picks which stored ThermometerDevice
     * saveThermometerStatusToDb edits.
     */
    private String tstatsId;
    private String tmetersId;

    /**
     * Time the last request was sent; 0 means none yet, which makes getSyncingInterval return 0 so
     * the first poll runs at once.
     */
    private long lastRequestTimestamp;
    // Number of finished downloads (thermostats and thermometers); the UI is updated once both are done
    private int downloadedCount;
    /**
     * True from onStop until the next onStart; while set, startSyncing only stops polling.
     */
    private boolean stopped;

    /**
     * SYNCING blocks a second handler from being started, STOPPED makes pending remote loads
     * return early, and OFF is the state only before the first start.
     */
    private SyncingState syncingState = SyncingState.OFF;

    /**
     * Created anew by each startRemoteSyncing and set to null by stopSyncing; the synchronizer
     * reposts itself only while it is non-null.
     */
    private Handler syncingHandler;

    private boolean visibleToUser;

    /**
     * Lets the blocked-room dialog appear once per page selection during data updates;
     * showInfoDialog clears it and onPageSelected sets it again.
     */
    private boolean showDialogOnUpdate = true;
    /**
     * One polling round; both requests set lastRequestTimestamp, so the repost that follows waits
     * a full interval, 15000 ms with the default setting.
     */
    private Runnable synchronizer = new Runnable() {
        @Override
        public void run() {
            try {

                // When a round is skipped, the timestamp is unchanged and the next delay is
                // whatever remains of the interval since the last request, which may be 0.
                if (!isAnyDeviceBusy()) {
                    loadThermostatsFromRemote();
                    loadPgThermometersFromRemote();
                }

            } finally {
                // The finally keeps polling alive if a request throws; the null check ends the
                // loop once stopSyncing has cleared the handler.
                if (syncingHandler != null) {
                    syncingHandler.postDelayed(synchronizer, getSyncingInterval());
                }
            }
        }
    };

    /**
     * Saved in the instance state as a Serializable, so the enum's constant names must stay stable
     * across restores.
     */
    private enum SyncingState {
        SYNCING, STOPPED, OFF
    }

    public static Ja100ThermostatPagerFragment newInstance() {
        return new Ja100ThermostatPagerFragment();
    }

    public Ja100ThermostatPagerFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException unless the hosting activity implements DeviceInterface.
        deviceInterface = (DeviceInterface)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The restored syncingState is STOPPED, because onSaveInstanceState stops syncing before
        // saving, and this lets startRemoteSyncing create a new handler.
        if (savedInstanceState != null) {
            reloadFromDb = savedInstanceState.getBoolean("reloadFromDb", false);
            currentPosition = savedInstanceState.getInt("position", 0);
            lastRequestTimestamp = savedInstanceState.getLong("lastRequestTimestamp", 0);
            syncingState = (SyncingState)savedInstanceState.getSerializable("syncingState");
            tstatsId = savedInstanceState.getString("tstatsId");
            tmetersId = savedInstanceState.getString("tmetersId");
        }

        View view = inflater.inflate(R.layout.fragment_thermostat_ja100_pager, container, false);

        pager = (Ja100ThermoPager)view.findViewById(R.id.ja100ThermostatPager);
        pager.setOnPageChangeListener(this);
        scrollView = (LockableScrollView)view.findViewById(R.id.lockableScrollView);
        iconPager = (IconPager)view.findViewById(R.id.iconPager);
        thermostatName = (TextView)view.findViewById(R.id.textThermostatName);
        noDevices = view.findViewById(R.id.noThermometersText);
        loading = view.findViewById(R.id.loadingIndicator);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only takes effect once the page is visible and started; otherwise startSyncing just
        // stops syncing.
        startSyncing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored because isVisibleToUser needs both this hint and Fragment.isVisible().
        this.visibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            startSyncing();
        } else {
            stopSyncing();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before startSyncing, whose first check would otherwise end syncing at once.
        stopped = false;
        startSyncing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stopping first ensures the saved syncingState is STOPPED and that no callback is left on
        // the handler.
        stopSyncing();

        outState.putInt("position", currentPosition);
        outState.putSerializable("syncingState", syncingState);
        outState.putLong("lastRequestTimestamp", lastRequestTimestamp);
        outState.putString("tstatsId", tstatsId);
        outState.putString("tmetersId", tmetersId);

        // The Realm cache matches what is shown only after both downloads have finished, so only
        // then is a rebuild from the database requested.
        if (downloadedCount == 2) {
            outState.putBoolean("reloadFromDb", true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        stopped = true;

        stopSyncing();

        // Same condition as in onSaveInstanceState, so returning from the background first shows
        // cached data and then polls.
        if (downloadedCount == 2) {
            reloadFromDb = true;
        }
    }

    /**
     * Drops the views, the cached fragments and the adapter, so the next update() builds
     * everything again; the child fragment removals are committed asynchronously.
     */
    private void resetPager() {
        pager.removeAllViews();
        thermostatFragments = null;
        thermometersFragment = null;
        adapter = null;

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof Ja100ThermostatFragment || fragment instanceof Ja100ThermometerFragment) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Order matters: the cache is reloaded and shown before remote syncing starts, so the user
     * sees data while the first poll waits.
     */
    public void startSyncing() {
        if (stopped || !isVisibleToUser()) {
            stopSyncing();
            return;
        }

        if (reloadFromDb) {
            reloadFromDb = false;

            showLoading();

            resetPager();
            loadThermostatsFromDb();
            loadThermometersFromDb();

            // The cached data counts as both downloads finished, which lets update() pass its gate
            // straight away.
            downloadedCount = 2;

            update();
        }

        // Uses the time left since the last request; for example, with a last request 10 s ago and
        // an interval of 15000 ms, the first poll fires in 5000 ms.
        startRemoteSyncing(getSyncingInterval());
    }

    private void startRemoteSyncing(int delay) {
        // Keeps repeated calls from onViewCreated, onStart and setUserVisibleHint from starting a
        // second polling loop.
        if (syncingState == SyncingState.SYNCING) {
            return;
        }

        syncingState = SyncingState.SYNCING;

        syncingHandler = new Handler();

        // With no wait left, the round runs synchronously, and the synchronizer then schedules
        // itself on the new handler.
        if (delay < 1) {
            synchronizer.run();
        } else {
            // The first run is posted on syncingHandler, so removeCallbacks in stopSyncing
            // cancels it as well.
            syncingHandler.postDelayed(synchronizer, delay);
        }
    }

    /**
     * Checks the in-memory rooms and thermometers for the BUSY status; a null status counts as not
     * busy.
     */
    private boolean isAnyDeviceBusy() {

        if (isThermostatsAvailable()) {
            for (HUJA100ThermostatRooms room : ja100Thermostat.rooms) {
                if (room.status != null && room.status.equals(BUSY)) {
                    return true;
                }
            }
        }

        if (thermometers != null && isThermometersAvailable()) {
            for (HUJA100ThermometerThermometers thermometer : thermometers.thermometers) {
                if (thermometer.status != null && thermometer.status.equals(BUSY)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * STOPPED also makes loadThermostatsFromRemote and loadPgThermometersFromRemote return without
     * sending anything.
     */
    private void stopSyncing() {
        syncingState = SyncingState.STOPPED;

        if (syncingHandler != null) {
            syncingHandler.removeCallbacks(synchronizer);
            syncingHandler = null;
        }
    }

    // Remaining time until the next request is due, or 0 when it is due now
    private int getSyncingInterval() {
        // 0 before any request has been sent, which lets the first poll start immediately.
        if (lastRequestTimestamp == 0) {
            return 0;
        }

        // Interval in ms from a stored setting, 15000 when unset.
        long interval = StoreHelper.INSTANCE.getInt("CONTROL_UPDATE_INTERVAL", 15000);

        long passed = System.currentTimeMillis() - lastRequestTimestamp;

        // For example, with an interval of 15000 and 4000 ms passed, this returns 11000; with
        // 20000 ms passed, it returns 0.
        return passed >= interval ? 0 : (int)(interval - passed);
    }

    private void loadThermostatsFromRemote() {
        if (syncingState == SyncingState.STOPPED) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("id", deviceInterface.getDevice().serverId);

        json.addProperty("type", "ja100-thermostat");

        // Sending the checksum of the current data lets the reply be flagged as current, which
        // handleThermostatsResponse treats as nothing to change.
        if (ja100Thermostat != null) {
            json.addProperty("checksum", ja100Thermostat.checksum);
        }

        // Set before sending, so the delay is measured from the request and not from the reply.
        lastRequestTimestamp = System.currentTimeMillis();

        Request.INSTANCE.makeRequest("getDevice.json", json.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleThermostatsResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed download still counts as finished, capped at 2, so the first build of
                // the page is not blocked by one failing request.
                if (downloadedCount < 2) {
                    downloadedCount++;
                }

                Utils.showGeneralErrorToast(getContext());

                update();
            }
        });
    }

    private void handleThermostatsResponse(JSONObject rawData) {
        // An unchanged-data reply returns without touching the model, the cache or
        // downloadedCount.
        if (TalsazoRequest.isDataStatusCurrent(rawData)) {
            return;
        }

        HeatingUnit heatingUnit = HeatingUnitHRVFactory.parseJSON(rawData);

        // A missing device or a device with no rooms counts as having no thermostats; the cache is
        // cleared as well, so a later reload from Realm also finds none.
        if (heatingUnit != null
                && heatingUnit.realmGet$device() != null
                && heatingUnit.realmGet$device().realmGet$rooms().size() != 0) {
            // The checksum arrives on the unit; the device carries it to the next request (as for thermometers).
            heatingUnit.realmGet$device().realmSet$checksum(heatingUnit.realmGet$checksum());
            // Saving also records tstatsId.
            saveThermostats(heatingUnit.realmGet$device());
            ja100Thermostat = HeatingUnitJA100ThermostatFactory.getHeatingUnitJA100Thermostat(heatingUnit.realmGet$device());
        } else {
            ja100Thermostat = null;
            deleteThermostatsFromDb();
        }

        // Capped at 2, so later polls leave the counter at its finished value.
        if (downloadedCount < 2) {
            downloadedCount++;
        }

        update();
    }

    /**
     * Same flow as loadThermostatsFromRemote, with type "ja100-thermometer" and its own checksum.
     */
    private void loadPgThermometersFromRemote() {
        if (syncingState == SyncingState.STOPPED) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("id", deviceInterface.getDevice().serverId);

        json.addProperty("type", "ja100-thermometer");

        if (thermometers != null) {
            json.addProperty("checksum", thermometers.checksum);
        }

        lastRequestTimestamp = System.currentTimeMillis();

        Request.INSTANCE.makeRequest("getDevice.json", json.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleThermometersResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (downloadedCount < 2) {
                    downloadedCount++;
                }

                Utils.showGeneralErrorToast(getContext());

                update();
            }
        });
    }

    /**
     * Sets the in-memory status of the thermometer with a matching id, and also writes it to Realm
     * when update is true; it needs thermometers to be non-null, and an unknown id changes
     * nothing.
     */
    private void setThermometerStatus(String id, String status, boolean update) {
        for (HUJA100ThermometerThermometers thermometer : thermometers.thermometers) {
            if (thermometer.id.equals(id)) {
                thermometer.status = status;

                if (update) {
                    saveThermometerStatusToDb(id, status);
                }

                return;
            }
        }
    }

    /**
     * Room counterpart of setThermometerStatus; it needs ja100Thermostat to be non-null.
     */
    private void setRoomStatus(String id, String status, boolean update) {
        for (HUJA100ThermostatRooms room : ja100Thermostat.rooms) {
            if (room.id.equals(id)) {
                room.status = status;

                if (update) {
                    saveRoomStatusToDb(id, status);
                }

                return;
            }
        }
    }

    /**
     * Edits the room in the first stored HeatingUnitDevice, the same row that
     * loadThermostatsFromDb reads.
     */
    private void saveRoomStatusToDb(String id, String status) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults results = realm.where(HeatingUnitDevice.class).findAll();
        HeatingUnitRooms unitRoom = ((HeatingUnitDevice)results.get(0)).getRoomByID(id);

        realm.beginTransaction();
        unitRoom.realmSet$status(status);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Scans the stored thermometer devices for the one with id tmetersId, then changes only the
     * thermometer with a matching id; Realm is closed on both the found and the not-found paths.
     */
    private void saveThermometerStatusToDb(String id, String status) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults results = realm.where(ThermometerDevice.class).findAll();
        int i = 0;

        while (i < results.size()) {
            ThermometerDevice device = (ThermometerDevice)results.get(i);

            if (device.getId().equals(getTmetersId())) {
                for (ThermometerThermometers thermometer : device.realmGet$thermometers()) {
                    if (thermometer.realmGet$id().equals(id)) {
                        realm.beginTransaction();
                        thermometer.realmSet$status(status);
                        realm.commitTransaction();
                        realm.close();
                        return;
                    }
                }
            }

            i++;
        }
        realm.close();
    }

    /**
     * Mirrors handleThermostatsResponse for thermometers, including clearing the cache when there
     * is no device or no thermometers.
     */
    private void handleThermometersResponse(JSONObject rawData) {
        if (TalsazoRequest.isDataStatusCurrent(rawData)) {
            return;
        }

        ThermometerUnit thermometerUnit = HeatingUnitJA100ThermometersFactory.parseJSON(rawData);

        if (thermometerUnit != null
                && thermometerUnit.realmGet$device() != null
                && thermometerUnit.realmGet$device().realmGet$thermometers().size() != 0) {
            saveThermometers(thermometerUnit.realmGet$device());
            thermometers = HeatingUnitJA100ThermometersFactory.getHeatingUnitJA100Thermometers(thermometerUnit.realmGet$device());
        } else {
            thermometers = null;
            deleteThermometersFromDb();
        }

        if (downloadedCount < 2) {
            downloadedCount++;
        }

        update();
    }

    /**
     * Polling is paused and the room is marked busy only in memory; the reply then replaces room
     * statuses through handleThermostatsResponse, and polling restarts.
     */
    public void setThermostatDevice(String json, final String roomID) {
        stopSyncing();

        setRoomStatus(roomID, BUSY, false);

        // Restarted polling therefore waits a full interval after this request; for example, a
        // reply arriving after 2000 ms leaves 13000 ms with the default setting.
        lastRequestTimestamp = System.currentTimeMillis();

        Request.INSTANCE.makeRequest("setDevice.json", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                handleThermostatsResponse(response);

                startSyncing();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showGeneralErrorToast(getContext());

                // On failure, the busy mark is removed both in memory and in Realm, so the room
                // becomes editable and polling is no longer skipped.
                setRoomStatus(roomID, null, true);

                startSyncing();
            }
        });
    }

    /**
     * Thermometer counterpart of setThermostatDevice, with the same pause, mark-busy, reply and
     * restart order.
     */
    public void setThermometerDevice(String json, final String thermometerID) {
        stopSyncing();

        setThermometerStatus(thermometerID, BUSY, false);

        lastRequestTimestamp = System.currentTimeMillis();

        Request.INSTANCE.makeRequest("setDevice.json", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                handleThermometersResponse(response);

                startSyncing();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showGeneralErrorToast(getContext());

                setThermometerStatus(thermometerID, null, true);

                startSyncing();
            }
        });
    }

    /**
     * Removes every stored HeatingUnitDevice row, not only the current device's.
     */
    private void deleteThermostatsFromDb() {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.delete(HeatingUnitDevice.class);
        realm.commitTransaction();
        realm.close();
    }

    private void deleteThermometersFromDb() {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.delete(ThermometerDevice.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * insertOrUpdate replaces a stored row that has the same primary key, so repeated polls do not
     * add duplicates.
     */
    private void saveThermostats(HeatingUnitDevice device) {
        tstatsId = device.realmGet$id();

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.insertOrUpdate(device);
        realm.commitTransaction();
        realm.close();
    }

    private void saveThermometers(ThermometerDevice device) {
        tmetersId = device.realmGet$id();

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.insertOrUpdate(device);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Builds the view model from the first stored device, or sets null when the table is empty.
     */
    private void loadThermostatsFromDb() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults results = realm.where(HeatingUnitDevice.class).findAll();

        if (results.size() == 0) {
            ja100Thermostat = null;
        } else {
            ja100Thermostat = HeatingUnitJA100ThermostatFactory.getHeatingUnitJA100Thermostat((HeatingUnitDevice)results.get(0));
        }
        realm.close();
    }

    private void loadThermometersFromDb() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults results = realm.where(ThermometerDevice.class).findAll();

        if (results.size() == 0) {
            thermometers = null;
        } else {
            thermometers = HeatingUnitJA100ThermometersFactory.getHeatingUnitJA100Thermometers((ThermometerDevice)results.get(0));
        }
        realm.close();
    }

    /**
     * Before both downloads are done, only the counter changes; the isAdded check covers network
     * callbacks arriving after the fragment has left its activity, when getString would fail.
     */
    private void update() {
        if (downloadedCount < 2) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        boolean thermostatsAvailable = isThermostatsAvailable();
        boolean thermometersAvailable = isThermometersAvailable();

        if (!thermostatsAvailable && !thermometersAvailable) {
            showNoDevicesScreen();
            return;
        }

        if (thermostatsAvailable) {
            // Changing the room count drops every cached thermostat fragment, and
            // updateThermostats then creates them again through the adapter.
            if (thermostatFragments == null || thermostatFragments.length != ja100Thermostat.rooms.size()) {
                thermostatFragments = new Ja100ThermostatFragment[ja100Thermostat.rooms.size()];
            }

            // The bounds check skips the title when currentPosition points at the thermometer
            // page.
            if (currentPosition < ja100Thermostat.rooms.size()) {
                thermostatName.setText(ja100Thermostat.rooms.get(currentPosition).title);
            }

            if (thermometersAvailable) {
                // For example, 3 rooms plus thermometers give 4 indicator icons, and position 3
                // shows the thermometer title.
                iconPager.setPagesCount(ja100Thermostat.rooms.size() + 1, currentPosition);
                iconPager.setVisibility(View.VISIBLE);

                if (currentPosition == iconPager.getPageCount() - 1) {
                    thermostatName.setText(getString(R.string.sets_notif_detail_meter_event_therm));
                }
            } else if (ja100Thermostat.rooms.size() == 1) {
                iconPager.setVisibility(View.GONE);
            } else {
                iconPager.setPagesCount(ja100Thermostat.rooms.size(), currentPosition);
                iconPager.setVisibility(View.VISIBLE);
            }
        } else if (thermometersAvailable) {
            thermostatName.setVisibility(View.GONE);
            iconPager.setVisibility(View.GONE);
        }

        // The adapter is created once after each reset; later calls only refresh its availability
        // flags.
        if (adapter == null) {
            adapter = new ThermostatPagerAdapter(getChildFragmentManager(), thermostatsAvailable,
                    thermometersAvailable);
            pager.setAdapter(adapter);

            // An offscreen limit of count - 1 keeps every page's fragment alive, and getPageViews
            // reads their views.
            pager.setOffscreenPageLimit(adapter.getCount() - 1);
            pager.setCurrentItem(currentPosition);
        } else {
            adapter.notifyDataSetChanged(thermostatsAvailable, thermometersAvailable);
            pager.setOffscreenPageLimit(adapter.getCount() - 1);
        }

        // Runs after the adapter exists, because both updates get their fragments from
        // adapter.getItem.
        updateThermostats();
        updateThermometers();

        pager.setViews(getPageViews());
        pager.requestLayout();

        showDevices();
    }

    /**
     * Empty slots are filled through adapter.getItem, which already passes room data to new
     * fragments; existing fragments receive the fresh room data directly.
     */
    private void updateThermostats() {
        if (!isThermostatsAvailable()) {
            return;
        }

        for (int i = 0; i < thermostatFragments.length; i++) {
            if (thermostatFragments[i] == null) {
                thermostatFragments[i] = (Ja100ThermostatFragment)adapter.getItem(i);
            } else {
                thermostatFragments[i].update(ja100Thermostat.rooms.get(i));
            }
        }

        // Passes force as false, so a poll shows the blocked dialog at most once per page
        // selection.
        if (currentPosition < thermostatFragments.length) {
            showInfoDialog(ja100Thermostat.rooms.get(currentPosition), false);
        }
    }

    /**
     * Checks for downloaded thermometer data rather than availability, since the thermometer
     * fragment needs that data; it is always the adapter's last page.
     */
    private void updateThermometers() {
        if (thermometers == null) {
            return;
        }

        if (thermometersFragment == null) {
            thermometersFragment = (Ja100ThermometerFragment)adapter.getItem(adapter.getCount() - 1);
        }

        thermometersFragment.update(thermometers.thermometers);
    }

    /**
     * One view per adapter page, in page order, read from each page's fragment.
     */
    private View[] getPageViews() {
        int count = adapter.getCount();
        View[] views = new View[count];

        for (int i = 0; i < count; i++) {
            views[i] = adapter.getItem(i).getView();
        }

        return views;
    }

    /**
     * Rooms must be non-empty, matching the empty-rooms rule used when responses are handled.
     */
    private boolean isThermostatsAvailable() {
        return ja100Thermostat != null && ja100Thermostat.rooms.size() > 0;
    }

    /**
     * Without downloaded data, a stored thermometer segment for this device is enough to add the
     * thermometer page; the adapter then shows a DeviceSegmentFragment there.
     */
    private boolean isThermometersAvailable() {
        if (thermometers != null) {
            return true;
        }

        Cursor currentSegmentCursor = Application.getResolver().query(SegmentMeta.CONTENT_URI, null,
                "segmentType='thermometer' AND deviceId=?",
                new String[] { String.valueOf(deviceInterface.getDevice().serverId) }, null);

        if (currentSegmentCursor == null) {
            return false;
        }

        boolean res = currentSegmentCursor.getCount() > 0;
        currentSegmentCursor.close();
        return res;
    }

    private void showNoDevicesScreen() {
        loading.setVisibility(View.GONE);
        noDevices.setVisibility(View.VISIBLE);
    }

    private void showDevices() {
        loading.setVisibility(View.GONE);
        noDevices.setVisibility(View.GONE);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        noDevices.setVisibility(View.GONE);
    }

    /**
     * Both the user-visible hint and the fragment being shown are required.
     */
    private boolean isVisibleToUser() {
        return isVisible() && visibleToUser;
    }

    /**
     * A manual page change lets the blocked-room dialog appear again on later updates.
     */
    @Override
    public void onPageSelected(int position) {
        showDialogOnUpdate = true;
        currentPosition = position;

        if (iconPager != null) {
            iconPager.setActivePage(position);
        }

        if (thermostatName != null) {
            // Room pages force the dialog for their room; the last page gets the thermometer
            // title.
            if (isThermostatsAvailable() && position < ja100Thermostat.rooms.size()) {
                thermostatName.setText(ja100Thermostat.rooms.get(position).title);
                showInfoDialog(ja100Thermostat.rooms.get(position), true);
            } else if (isThermometersAvailable()) {
                thermostatName.setText(getString(R.string.sets_notif_detail_meter_event_therm));
            }

            // Pages differ in height, so each switch scrolls back to the top and lays the pager
            // out again.
            scrollView.scrollTo(0, 0);
            pager.requestLayout();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shown only for rooms in BLOCKED or PG_NOT_ASSIGNED mode, with the server's title and text or
     * built-in strings as fallback; the tag lookup keeps a second dialog from stacking.
     */
    private void showInfoDialog(HUJA100ThermostatRooms room, boolean force) {
        if (!isVisibleToUser()) {
            return;
        }

        if (!force && !showDialogOnUpdate) {
            return;
        }

        if (room.data.summary != null
                && (room.data.summary.temperature_mode == HUJA100ThermostatDataSummaryTemperatureMode.BLOCKED
                || room.data.summary.temperature_mode == HUJA100ThermostatDataSummaryTemperatureMode.PG_NOT_ASSIGNED)) {
            showDialogOnUpdate = false;

            String title = room.data.summary.message_title != null ? room.data.summary.message_title :
                    getString(R.string.devices_detail_heating_message_blocked_headline);
            String text = room.data.summary.message_text != null ? room.data.summary.message_text :
                    getString(R.string.devices_detail_heating_message_blocked_text);

            NoticeDialog infoDialog = (NoticeDialog)getChildFragmentManager()
                    .findFragmentByTag("infoDialog");
            if (infoDialog == null) {
                infoDialog = NoticeDialog.newInstance(title, text,
                        R.drawable.icon_alert_warning, NoticeDialog.NoticeDialogType.info);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(infoDialog, "infoDialog");
                // May run from a network callback after the state has been saved, so the commit
                // allows state loss.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    // One page per room, plus one page for the thermometers
    private int getPageCount(boolean thermostatsAvailable, boolean thermometersAvailable) {
        return (thermostatsAvailable ? ja100Thermostat.rooms.size() : 0)
                + (thermometersAvailable ? 1 : 0);
    }

    /**
     * Disables both horizontal swiping and vertical scrolling.
     */
    public void lockPager() {
        pager.swipeAllowed = false;
        scrollView.setScrollingEnabled(false);
    }

    public void unlockPager() {
        pager.swipeAllowed = true;
        scrollView.setScrollingEnabled(true);
    }

    /**
     * Builds one Segment per room from a stored segment of the given type for this device,
     * overwriting its server id, name, type and deviceId; returns null when there is no thermostat
     * data.
     */
    public List<Segment> getSegmentsForRooms(String segmentType) {
        if (ja100Thermostat == null) {
            return null;
        }

        List<Segment> roomsToSave = new ArrayList<>();

        int numOfExternalTherms = ja100Thermostat.rooms.size();

        for (int i = 0; i < numOfExternalTherms; i++) {

            Segment segment = getCurrSegment(segmentType);

            segment.serverId = ja100Thermostat.rooms.get(i).id;

            segment.name = ja100Thermostat.rooms.get(i).title;
            segment.type = Segment.SegmentType.thermometer;
            segment.deviceId = deviceInterface.getDevice().serverId;
            roomsToSave.add(segment);
        }

        return roomsToSave;
    }

    /**
     * Reads every segment of the given type for this device and returns the first one.
     */
    public Segment getCurrSegment(String segmentType) {
        ArrayList<Segment> segmentList = new ArrayList<>();
        Cursor currentSegmentCursor = Application.getResolver().query(SegmentMeta.CONTENT_URI, null,
                "segmentType=? AND deviceId=?",
                new String[] { segmentType, String.valueOf(deviceInterface.getDevice().serverId) }, null);
        if (currentSegmentCursor != null) {
            currentSegmentCursor.moveToFirst();
            while (!currentSegmentCursor.isAfterLast()) {
                segmentList.add(SegmentMeta.make(currentSegmentCursor));
                currentSegmentCursor.moveToNext();
            }
            currentSegmentCursor.close();
        }
        return segmentList.get(0);

    }

    public String getTstatsId() {
        return tstatsId;
    }

    public String getTmetersId() {
        return tmetersId;
    }

    /**
     * Positions 0 to rooms - 1 are thermostat pages, and the last position is the thermometer page
     * when that is available.
     */
    public class ThermostatPagerAdapter extends FragmentStatePagerAdapter {

        private boolean thermostatsAvailable;
        private boolean thermometersAvailable;

        ThermostatPagerAdapter(FragmentManager fm, boolean thermostatsAvailable, boolean thermometersAvailable) {
            super(fm);

            this.thermostatsAvailable = thermostatsAvailable;
            this.thermometersAvailable = thermometersAvailable;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Without downloaded thermometer data, a new DeviceSegmentFragment is returned on each
            // call; with data, one shared thermometer fragment is used.
            if (thermometersAvailable && position == getCount() - 1) {

                if (thermometers == null) {
                    return DeviceSegmentFragment.newInstance(0, Segment.SegmentType.thermometer);
                }

                if (thermometersFragment == null) {
                    thermometersFragment = new Ja100ThermometerFragment();
                    thermometersFragment.setPager(Ja100ThermostatPagerFragment.this);
                }

                return thermometersFragment;
            }

            // Thermostat fragments are cached per position, and each new one receives its room's
            // data at once.
            if (thermostatsAvailable) {
                if (thermostatFragments[position] == null) {
                    thermostatFragments[position] = new Ja100ThermostatFragment();
                    thermostatFragments[position].setPager(Ja100ThermostatPagerFragment.this);

                    if (ja100Thermostat != null) {
                        thermostatFragments[position].update(ja100Thermostat.rooms.get(position));
                    }
                }

                return thermostatFragments[position];
            }

            return new Fragment();
        }

        @Override
        public int getCount() {
            return getPageCount(thermostatsAvailable, thermometersAvailable);
        }

        /**
         * The flags are stored before the base notify, so getCount already reports the new page
         * count when the pager asks.
         */
        public void notifyDataSetChanged(boolean thermostatsAvailable, boolean thermometersAvailable) {
            this.thermostatsAvailable = thermostatsAvailable;
            this.thermometersAvailable = thermometersAvailable;

            super.notifyDataSetChanged();
        }
    }
}

/*
 * Drives the Aura device detail screen: it reads the device id, name and timezone offset from the
 * launching intent, polls the device through AuraDetailModel on a Handler timer and pushes each
 * result into AuraDetailView. Polling is paused while the user changes a circuit mode or the
 * device mode, or uses a control, and it resumes when the request or gesture ends. The
 * synchronizationStopped flag, updaterHandler and lastRequestTimestamp together decide whether a
 * tick runs, whether a response is applied and when the next poll is due. The constructor, then
 * initialize, must run before start, because initialize creates the model.
 */
package cz.talsazo.myjablotron.mvp.presenter.aura;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cz.talsazo.myjablotron.activity.AuraAboutDeviceActivity;
import cz.talsazo.myjablotron.activity.AuraCircuitsSettingsActivity;
import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.aura.AuraFragment;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.mvp.model.AuraCommunication;
import cz.talsazo.myjablotron.mvp.model.AuraDetailModel;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraDetailView;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.CircuitSetParams;
import io.swagger.clientAura.model.DataSource;
import io.swagger.clientAura.model.Device;
import io.swagger.clientAura.model.Mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class AuraDetailPresenter extends Presenter {

    /**
     * Package-visible static flag shared by every instance. When it is true, start shows the
     * loading indicator and the next applied device load treats the circuit layout as changed,
     * then clears the flag.
     */
    static boolean circuitsPositionChanged = false;

    private AuraDetailView view;
    private AuraDetailModel model;

    private long deviceId;
    private long timezoneOffset;
    private String deviceName;
    private Intent intent;

    private Device device;
    private int selectedCircuit;

    /**
     * Wall-clock time of the last getDevice request, or 0 before any request. getUpdateInterval
     * measures the next delay from it.
     */
    private long lastRequestTimestamp;
    /**
     * Starts true so the first startAutoSync can switch polling on. onDeviceDataLoaded also checks
     * it to drop responses that arrive after polling was stopped.
     */
    private boolean synchronizationStopped = true;
    private Handler updaterHandler;
    /**
     * One polling tick. The reschedule sits in finally, so the loop carries on even if
     * loadDeviceData throws, unless polling was stopped meanwhile.
     */
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            try {
                if (synchronizationStopped) {
                    return;
                }

                loadDeviceData();
            } finally {
                if (!synchronizationStopped) {
                    updaterHandler.postDelayed(updater, getUpdateInterval());
                }
            }
        }
    };

    public AuraDetailPresenter(Intent intent, AuraDetailView view) {
        super();

        try {
            // The id arrives as a string extra, for example "42" becomes 42. It is parsed as an
            // int and then widened, so text outside the int range also takes the error path.
            this.deviceId = Integer.parseInt(intent.getStringExtra(
                    "deviceId"));
            this.timezoneOffset = intent.getLongExtra("timezoneOffset", 0);
            this.deviceName = intent.getStringExtra("deviceName");
            this.intent = intent;
        } catch (NumberFormatException e) {
            // The parameter is used here because the view field is assigned only after parsing
            // succeeds.
            view.showCommunicationErrorToast();
            view.finish();

            return;
        }

        this.view = view;
    }

    @Override
    public void initialize() {

        this.model = new AuraDetailModel();
        this.view.initViews();

        this.view.setActionBarTitle(deviceName);
        // The intent's last communication time fills the subtitle until the first device load
        // replaces it with the device's connection time.
        long lastCommTimestamp = intent.getLongExtra("lastCommTime", 0);
        view.setActionBarSubtitle(TextHelper.formatDayAndTime(lastCommTimestamp, this.timezoneOffset));
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public void start() {
        // A zero interval means either no request has been made yet or the poll is overdue, so a
        // fetch follows at once and the indicator covers it.
        if (circuitsPositionChanged || getUpdateInterval() == 0) {
            view.showLoadingIndicator();
        }

        startAutoSync();
    }

    public void stop() {
        stopAutoSync();
    }

    public void onCircuitSelected(Circuit circuit, int position) {
        // The stored position is passed back to the view on every refresh, so the selection
        // survives reloads.
        this.selectedCircuit = position;
        this.view.setSelectedCircuit(position);
    }

    public void onCircuitSettingsChange(Circuit circuit, final AuraFragment fragment) {
        // Polling is paused so that a periodic load cannot overwrite the locally shown change
        // before the server accepts it. It resumes on success or error.
        stopAutoSync();

        this.view.refreshCircuit(circuit, selectedCircuit);

        // The mode crosses between the two generated enums through its string value: Circuit's
        // mode value is looked up in CircuitSetParams.ModeEnum.
        this.model.setCircuitMode(deviceId, circuit.getId(), CircuitSetParams.ModeEnum.fromValue(circuit.getMode().getValue()),
                view, new AuraCommunication.ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        view.hideLoadingIndicator();
                        startAutoSync();
                    }

                    @Override
                    public void onError() {
                        startAutoSync();
                    }
                });
    }

    public void onControlStart() {
        // Pauses polling while the user manipulates a control. onControlEnd resumes it.
        stopAutoSync();
    }

    public void onControlEnd() {
        startAutoSync();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle leaves the values taken from the intent in the constructor. The keys match
        // those written by onSaveInstanceState.
        if (savedInstanceState != null) {
            this.deviceId = savedInstanceState.getLong("deviceId");
            this.timezoneOffset = savedInstanceState.getLong("timezoneOffset");
            this.deviceName = savedInstanceState.getString("deviceName");
            this.intent = savedInstanceState.getParcelable("intent");
            this.lastRequestTimestamp = savedInstanceState.getLong("lastRequestTimestamp");
            this.synchronizationStopped = savedInstanceState.getBoolean("synchronizationStopped");
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("deviceId", this.deviceId);
        savedInstanceState.putLong("timezoneOffset", this.timezoneOffset);
        savedInstanceState.putString("deviceName", this.deviceName);
        savedInstanceState.putParcelable("intent", this.intent);
        savedInstanceState.putLong("lastRequestTimestamp", this.lastRequestTimestamp);
        savedInstanceState.putBoolean("synchronizationStopped", this.synchronizationStopped);
    }

    public void onModeChange(Mode.DesiredEnum modeEnum) {
        stopAutoSync();
        // On success the view shows the mode the server returned. On error it gets null. Polling
        // restarts in both cases.
        this.model.updateMode(deviceId, modeEnum, this.view, new AuraCommunication.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                view.refreshMode((Mode)response);
                startAutoSync();
            }

            @Override
            public void onError() {
                view.refreshMode(null);
                startAutoSync();
            }
        });
    }

    /**
     * Keeps only the data sources of the given type, in their original order, as thermometer
     * segments. For example, sources [CIRCUIT, APPLIANCE, CIRCUIT] with type CIRCUIT give two
     * segments. The response must be a List of DataSource.
     */
    private List<Segment> prepare(Object response, DataSource.TypeEnum type) {
        List<Segment> segments = new ArrayList<>();
        int responseLength = ((List<DataSource>)response).size();

        for (int i = 0; i < responseLength; i++) {
            DataSource ds = ((List<DataSource>) response).get(i);
            if (ds.getType() == type) {
                Segment s = new Segment();
                s.name = ds.getTitle();
                s.type = Segment.SegmentType.thermometer;
                s.serverId = ds.getId();
                segments.add(s);
            }
        }

        return segments;
    }

    /**
     * Dispatches on the string resource ids of the menu group and the item. Any other combination
     * does nothing.
     */
    public void onMenuItemClick(int parentId, final int flagId) {
        if (parentId == R.string.devices_detail_aura_sidemenu_graphs_label) {
            switch (flagId) {
                case R.string.devices_detail_aura_sidemenu_graphs_circuits_text:
                    // Fetches the graph data sources and opens the graph screen with the circuit
                    // sources. The first one is preselected. If there are none, no screen opens
                    // and nothing is shown.
                    model.getGraphDatasources(this.deviceId, new AuraCommunication.ResponseListener() {
                        @Override
                        public void onSuccess(Object response) {
                            // The device id is cast to int for the DeviceMeta lookup.
                            cz.talsazo.myjablotron.model.Device device = DeviceMeta.getDevice((int) getDeviceId());
                            List<Segment> segments = prepare(response, DataSource.TypeEnum.CIRCUIT);
                            if (segments.isEmpty()) {
                                return;
                            }
                            Segment defaultSelected = segments.get(0);

                            view.startActivity(new Intent(view.getContext(), GraphActivity.class)
                                    .putExtra("segment", defaultSelected)
                                    .putExtra("device", device)
                                    .putExtra("segments", (Serializable) segments)
                                    .putExtra("graphType", GraphFragment.GraphType.thermometer));
                        }

                        @Override
                        public void onError() {
                            // Posted through runOnUiThread so the Toast is created on the UI
                            // thread.
                            view.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(view.getContext(), "getGraphDataSources FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });

                    break;
                case R.string.devices_detail_aura_sidemenu_graphs_heat_source_text:
                     // Same flow as the circuits graph, but it keeps the APPLIANCE sources. The
                     // graph type is still thermometer.
                     model.getGraphDatasources(this.deviceId, new AuraCommunication.ResponseListener() {
                         @Override
                         public void onSuccess(Object response) {
                             cz.talsazo.myjablotron.model.Device device = DeviceMeta.getDevice((int) getDeviceId());
                             List<Segment> segments = prepare(response, DataSource.TypeEnum.APPLIANCE);
                             if (segments.isEmpty()) {
                                 return;
                             }
                             Segment defaultSelected = segments.get(0);

                             view.startActivity(new Intent(view.getContext(), GraphActivity.class)
                                     .putExtra("segment", defaultSelected)
                                     .putExtra("device", device)
                                     .putExtra("segments", (Serializable) segments)
                                     .putExtra("graphType", GraphFragment.GraphType.thermometer));
                         }

                         @Override
                         public void onError() {
                             view.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Toast.makeText(view.getContext(), "getGraphDataSources FAILED!", Toast.LENGTH_SHORT).show();
                                 }
                             });

                         }
                     });

                    break;
            }
        } else if (parentId == R.string.devices_detail_aura_sidemenu_other_options_label) {
            switch (flagId) {
                case R.string.devices_detail_aura_sidemenu_other_options_device_information_text:
                    // Passes the same three identifying values this presenter holds to the device
                    // information screen.
                    Intent deviceInfoIntent = new Intent(view.getContext(), AuraAboutDeviceActivity.class);
                    deviceInfoIntent.putExtra("deviceId", deviceId);
                    deviceInfoIntent.putExtra("timezoneOffset", timezoneOffset);
                    deviceInfoIntent.putExtra("deviceName", deviceName);

                    view.startActivity(deviceInfoIntent);
                    break;
                case R.string.devices_detail_aura_sidemenu_other_options_circuits_information_text:
                    // Passes the same three identifying values to the circuit settings screen.
                    Intent circuitsInfoIntent = new Intent(view.getContext(), AuraCircuitsSettingsActivity.class);
                    circuitsInfoIntent.putExtra("deviceId", deviceId);
                    circuitsInfoIntent.putExtra("timezoneOffset", timezoneOffset);
                    circuitsInfoIntent.putExtra("deviceName", deviceName);

                    view.startActivity(circuitsInfoIntent);
                    break;
            }
        }

    }

    public long getDeviceId() {
        return this.deviceId;
    }

    public long getTimezoneOffset() {
        return timezoneOffset;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getSelectedCircuit() {
        return selectedCircuit;
    }

    private void onDeviceDataLoaded(Device device) {
        // Drops a response that arrives after stopAutoSync, so a late load cannot refresh a paused
        // screen.
        if (synchronizationStopped) {
            return;
        }

        // The static flag is copied and cleared so that only one applied load consumes it.
        boolean circuitsOrderChanged = circuitsPositionChanged;
        circuitsPositionChanged = false;

        // compare the circuit ids of the previous and the new data to detect a changed layout
        if (!circuitsOrderChanged && this.device != null) {
            // With both lists null nothing changed. One null or a different size counts as a
            // change. Otherwise the ids are compared by position.
            if (this.device.getCircuits() == null && device.getCircuits() == null) {
                // no circuits before nor now
            } else if (this.device.getCircuits() == null || device.getCircuits() == null
                    || this.device.getCircuits().size() != device.getCircuits().size()) {
                circuitsOrderChanged = true;
            } else {
                // Example: old ids [1,2,3] and new ids [1,3,2] differ at index 1, so the view
                // rebuilds the circuits.
                for (int i = 0; i < this.device.getCircuits().size(); i++) {
                    if (!this.device.getCircuits().get(i).getId().equals(device.getCircuits().get(i).getId())) {
                        circuitsOrderChanged = true;
                        break;
                    }
                }
            }
        }

        // Kept as the baseline for the next comparison.
        this.device = device;

        if (device.getDeviceUser() != null) {
            this.view.setActionBarTitle(device.getDeviceUser().getName());
        }

        // The subtitle switches to the device's own connection time, formatted with the stored
        // timezone offset.
        long deviceTimestamp = device.getConnection().getTime().getTime();
        this.view.setActionBarSubtitle(TextHelper.formatDayAndTime(deviceTimestamp, this.timezoneOffset));

        this.view.refreshAttention(device.getAttention());

        // The mode is refreshed only when there are circuits. Otherwise the no-circuits screen
        // replaces the list.
        if (device.getCircuits() != null && device.getCircuits().size() > 0) {
            view.refreshCircuits(device, selectedCircuit, circuitsOrderChanged);
            view.hideNoCircuitsScreen();
            view.refreshMode(device.getMode());
        } else {
            view.showNoCircuitsScreen();
        }

        this.view.hideLoadingIndicator();
    }

    private void loadDeviceData() {
        // Recorded when the request is sent, not when the answer arrives, so the interval counts
        // from the send.
        lastRequestTimestamp = System.currentTimeMillis();
        model.getDevice(deviceId, view,
                new AuraCommunication.ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        onDeviceDataLoaded((Device)response);
                    }

                    @Override
                    public void onError() {
                        // A failed load shows the no-circuits screen. The runnable still schedules
                        // the next tick itself.
                        view.showNoCircuitsScreen();
                    }
                });
    }

    private void startAutoSync() {
        // Returns early if polling is already on, so repeated calls do not queue extra ticks.
        if (!synchronizationStopped) {
            return;
        }

        synchronizationStopped = false;

        if (this.updaterHandler == null) {
            // new Handler() binds to the looper of the thread it is created on, so it is created
            // through runOnUiThread to run ticks on the UI thread.
            this.view.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updaterHandler = new Handler();
                    updaterHandler.postDelayed(updater, getUpdateInterval());
                }
            });
        } else {
            // The first delay comes from getUpdateInterval, which is 0 when a poll is already due.
            this.updaterHandler.postDelayed(this.updater, getUpdateInterval());
        }
    }

    private void stopAutoSync() {
        // The flag is set first, so a tick already running will not reschedule and a late response
        // is ignored.
        synchronizationStopped = true;

        if (updaterHandler != null) {
            updaterHandler.removeCallbacks(this.updater);
            // The handler is discarded, so the next startAutoSync creates a fresh one on the UI
            // thread.
            updaterHandler = null;
        }
    }

    /**
     * Returns the milliseconds left until the next poll. The interval comes from the stored
     * setting, 15000 by default. With a last request 4000 ms ago this gives 11000. At 20000 ms
     * ago, or with no request yet, it gives 0.
     */
    private int getUpdateInterval() {
        if (lastRequestTimestamp == 0) {
            return 0;
        }

        long interval = StoreHelper.INSTANCE.getInt("CONTROL_UPDATE_INTERVAL", 15000);
        long since = System.currentTimeMillis() - lastRequestTimestamp;

        if (since >= interval) {
            return 0;
        } else {
            return (int) (interval - since);
        }
    }
}

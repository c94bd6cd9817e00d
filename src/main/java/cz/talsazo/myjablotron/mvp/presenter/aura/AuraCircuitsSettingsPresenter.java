/*
 * Drives a circuits settings screen for one device. It downloads the device, checks that its
 * connection, mode, circuits and data sources are present, then hands the circuit list to the
 * view. The downloaded Device is the shared state: its circuit list is what getCircuits returns
 * and what the reorder callbacks edit in place. When the user reorders circuits,
 * onCircuitPositionsChanged sends one sort-key update per edited circuit. As each update succeeds,
 * the edited circuit is swapped into the list, the list is re-sorted, and AuraDetailPresenter is
 * flagged that positions changed. A download error or an incomplete device finishes the screen.
 */
package cz.talsazo.myjablotron.mvp.presenter.aura;

import android.content.Intent;
import android.os.Bundle;

import cz.talsazo.myjablotron.mvp.model.AuraCircuitsSettingsModel;
import cz.talsazo.myjablotron.mvp.model.AuraCommunication;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.aura.AuraCircuitsSettingsView;

import io.swagger.clientAura.model.Circuit;
import io.swagger.clientAura.model.CircuitSetParams;
import io.swagger.clientAura.model.Device;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AuraCircuitsSettingsPresenter extends Presenter {

    private AuraCircuitsSettingsView view;
    private long deviceId;
    private long timezoneOffset;
    private String deviceName;
    private AuraCircuitsSettingsModel model;
    private Device device;
    private int selectedCircuit;

    /**
     * If reading the extras throws NumberFormatException, the screen is finished and view stays
     * null, which makes initialize and the transparent loading helpers do nothing.
     */
    public AuraCircuitsSettingsPresenter(Intent intent, AuraCircuitsSettingsView view) {
        try {
            this.deviceId = intent.getLongExtra("deviceId", 0);
            this.timezoneOffset = intent.getLongExtra("timezoneOffset", 0);
            this.deviceName = intent.getStringExtra("deviceName");
        } catch (NumberFormatException e) {
            view.showCommunicationErrorToast();
            view.finish();
            return;
        }
        this.view = view;
    }

    @Override
    public void initialize() {
        if (this.view == null) return;
        this.view.showLoadingIndicator();
        // The model is created here, so start, getDevice and setCircuitSync need initialize to
        // have run first.
        this.model = new AuraCircuitsSettingsModel();
        this.view.initViews();
        this.view.setActionBarSubtitle(this.deviceName);
    }

    public void showTransparentLoading() {
        if (this.view != null)
            this.view.showTransparentLoading();
    }

    public void hideTransparentLoading() {
        if (this.view != null)
            this.view.hideTransparentLoading();
    }

    public void start() {
        this.fetchData();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void stop() {
    }

    /**
     * Only the three intent values are restored; the selected circuit and the downloaded device
     * are not kept in the bundle.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.deviceId = savedInstanceState.getLong("deviceId");
            this.timezoneOffset = savedInstanceState.getLong("timezoneOffset");
            this.deviceName = savedInstanceState.getString("deviceName");
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("deviceId", this.deviceId);
        savedInstanceState.putLong("timezoneOffset", this.timezoneOffset);
        savedInstanceState.putString("deviceName", this.deviceName);
    }

    public void onCircuitSelected(Circuit circuit, int position) {
        this.selectedCircuit = position;
        this.view.setSelectedCircuit(circuit, position);
    }

    public void refreshCircuits(List<Circuit> circuits) {
        this.view.refreshCircuits(circuits);
    }

    /**
     * Each request's callback captures its own index, so a success touches only the circuit it was
     * sent for, and replies may arrive in any order.
     */
    public void onCircuitPositionsChanged(final List<Circuit> editedCircuits) {
        for (int i = 0; i < editedCircuits.size(); i++) {
            final int index = i;
            this.model.updateCircuitSortKey(this.deviceId, editedCircuits.get(i).getId(), this.view,
                editedCircuits.get(i).getSortKey(), new AuraCommunication.ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    Circuit circuit = editedCircuits.get(index);
                    // The edited circuit replaces the one with the same id at that id's current
                    // position, then the whole list is sorted by sort key. For example, with keys
                    // 1, 2 and 3 and the third circuit now keyed 0, the list becomes that circuit
                    // followed by keys 1 and 2.
                    for (int j = 0; j < getCircuits().size(); j++) {
                        if (getCircuits().get(j).getId().equals(circuit.getId())) {
                            getCircuits().remove(j);
                            getCircuits().add(j, circuit);
                            if(getCircuits().size() > 1) {
                                // Sorting happens only inside the match and is skipped for a
                                // single-circuit list. Collections.sort is stable, so circuits
                                // with equal keys keep their relative order.
                                Collections.sort(getCircuits(), new Comparator<Circuit>() {
                                    @Override
                                    public int compare(Circuit c1, Circuit c2) {
                                        if (c1.getSortKey() < c2.getSortKey())
                                            return -1;
                                        else if (c1.getSortKey().equals(c2.getSortKey()))
                                            return 0;
                                        else
                                            return 1;
                                    }
                                });
                            }
                            break;
                        }
                    }
                    view.refreshCircuits(getCircuits());
                    // A static flag on another presenter records the change for that presenter to
                    // read. It is set only on success, while an error just redraws the unchanged
                    // list.
                    AuraDetailPresenter.circuitsPositionChanged = true;
                }

                @Override
                public void onError() {
                    view.refreshCircuits(getCircuits());
                }
            });
        }
    }


    public void getDevice(long deviceId, AuraCommunication.ResponseListener responseListener) {
        this.model.getDevice(deviceId, responseListener);
    }

    public void setCircuitSync(long deviceId, CircuitSetParams params, AuraCircuitsSettingsModel.CircuitsSavedInterface callback) {
        this.model.setCircuitSync(deviceId, params, callback);
    }

    public int getSelectedCircuit() {
        return this.selectedCircuit;
    }

    public int getCircuitsCount() {
        // Yields 0 both when no device has loaded yet and when the device has an empty or null
        // circuit list.
        return this.hasCircuits() ? this.device.getCircuits().size() : 0;
    }

    public List<Circuit> getCircuits() {
        return this.device != null ? this.device.getCircuits() : null;
    }

    public long getDeviceId() {
        return this.deviceId;
    }

    private boolean hasCircuits() {
        return this.device != null && this.device.getCircuits() != null &&
            this.device.getCircuits().size() > 0;
    }

    private int findCircuitIndex(String circuitId) {
        for (int i = 0; i < this.getCircuits().size(); i++) {
            if (this.getCircuits().get(i).getId().equals(circuitId))
                return i;
        }

        return 0;
    }

    private void fetchData() {
        this.model.getDevice(this.deviceId, this.view, new AuraCommunication.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                onDataDownloaded((Device) response);
            }

            @Override
            public void onError() {
                view.finish();
            }
        });
    }

    /**
     * The device is stored only after validation passes, so getCircuits returns null until the
     * first complete device has loaded.
     */
    private void onDataDownloaded(Device device) {
        if (!this.isValid(device)) {
            this.view.hideLoadingIndicator();
            this.view.showCommunicationErrorToast();
            this.view.finish();
            return;
        }

        this.device = device;
        this.view.hideLoadingIndicator();
        this.view.showCircuitList(device.getCircuits());
    }

    /**
     * A device missing any of these four parts is rejected as a whole, but an empty circuit list
     * still passes.
     */
    private boolean isValid(Device deviceState) {
        if (deviceState.getConnection() == null)
            return false;

        if (deviceState.getMode() == null)
            return false;

        if (deviceState.getCircuits() == null)
            return false;

        if (deviceState.getDataSources() == null)
            return false;

        return true;
    }
}

/*
 * Shows the rooms of one heating unit, read from the local Realm database by device id, and
 * redraws them whenever that Realm reports a change. Calls go initialize(), then resume() and
 * pause() in pairs: resume() attaches the change listener and refreshes at once, and pause()
 * detaches it and closes the Realm. Each refresh turns the unit's rooms into overview items or
 * shows the empty view, and always hides the loading indicator.
 */
package cz.talsazo.myjablotron.mvp.presenter.heatingUnit;

import android.util.Log;

import cz.talsazo.myjablotron.common.EnumUtils;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitTP207DataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207Factory;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207DataControls;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Rooms;
import cz.talsazo.myjablotron.mvp.model.HURoomStatus;
import cz.talsazo.myjablotron.mvp.model.HURoomsOverviewItem;
import cz.talsazo.myjablotron.mvp.presenter.Presenter;
import cz.talsazo.myjablotron.mvp.view.heatingUnit.HURoomsOverviewView;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

public class HURoomsOverviewPresenter extends Presenter {

    public static final String TAG = "HURoomsOverPres";

    private String deviceId;
    private HURoomsOverviewView view;

    private Realm realm;
    private RealmChangeListener realmChangeListener;

    public HURoomsOverviewPresenter(String deviceId, HURoomsOverviewView view) {
        this.deviceId = deviceId;
        this.view = view;
    }

    @Override
    public void initialize() {
        view.showLoadingIndicator();

        // The Realm and the listener are created here and used by resume() and pause(), so
        // initialize() must come first. The Realm is closed in pause() and reopened in resume().
        realm = Realm.getDefaultInstance();
        realmChangeListener = new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm element) {
                refreshRooms();
            }
        };
    }

    @Override
    public void resume() {
        // Reopens the Realm after pause() has closed it; the listener is attached before the
        // immediate refresh, which shows current data without waiting for a change.
        if(realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        realm.addChangeListener(realmChangeListener);
        refreshRooms();
    }

    @Override
    public void pause() {
        // Detaches the listener before the Realm is closed; resume() reopens the Realm and
        // attaches the listener again.
        realm.removeChangeListener(realmChangeListener);
        realm.close();
    }

    private void refreshRooms() {
        // Looks the device up by its id field and takes the first match; no match, or a unit with
        // no rooms, leads to the empty view.
        HeatingUnitDevice heatingUnitDevice = realm.where(HeatingUnitDevice.class).equalTo("id", deviceId).findFirst();

        if(heatingUnitDevice != null) {
            HeatingUnitTP207 hu = HeatingUnitTP207Factory.getHeatingUnitTP207(heatingUnitDevice);

            if(hu.rooms != null && hu.rooms.size() > 0) {
                List<HURoomsOverviewItem> rooms = convertRooms(hu.rooms);

                view.showRooms(rooms);
            } else {
                view.showEmptyView();
            }
        } else {
            view.showEmptyView();
        }

        // Reached on every path, so the indicator shown in initialize() is hidden after the first
        // refresh.
        view.hideLoadingIndicator();
    }

    /**
     * Builds one item per room with complete data; a room missing data, controls or summary is
     * logged and left out, even though its name and status were already set. The current and
     * requested temperatures are turned into text with String.valueOf before reaching the view.
     */
    private List<HURoomsOverviewItem> convertRooms(List<HeatingUnitTP207Rooms> rooms) {
        List<HURoomsOverviewItem> tmp = new ArrayList<>();

        for(HeatingUnitTP207Rooms room : rooms) {
            HURoomsOverviewItem roomItem = new HURoomsOverviewItem();
            roomItem.name = room.title;
            roomItem.status = EnumUtils.searchEnum(HURoomStatus.class, room.status);

            if(room.data == null) {
                Log.e(TAG, "Room data not available");
                continue;
            }

            if(room.data.controls == null) {
                Log.e(TAG, "Room controls data not available");
                continue;
            }

            // Assumes every room with controls has a temperature control whose properties are a
            // slider number; the cast fails otherwise.
            HeatingUnitTP207DataControls temperatureControl = room.data.controls.get(HeatingUnitTP207DataControlsID.CONTROL_TEMPERATURE);

            HeatingUnitDataControlsExtendedPropertiesSliderNumber sliderNumber = (HeatingUnitDataControlsExtendedPropertiesSliderNumber) temperatureControl.getProperties();
            roomItem.currentTemperature = String.valueOf(sliderNumber.realmGet$current_value());
            roomItem.requestedTemperature = String.valueOf(sliderNumber.realmGet$value());
            roomItem.units = sliderNumber.realmGet$units();

            if(room.data.summary == null) {
                Log.e(TAG, "Room summary data not available");
                continue;
            }

            roomItem.temperatureMode = room.data.summary.temperature_mode;
            roomItem.currentProgram = room.data.summary.program;

            tmp.add(roomItem);
        }

        return tmp;
    }



}

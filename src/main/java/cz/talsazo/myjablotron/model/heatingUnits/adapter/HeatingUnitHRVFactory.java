/*
 * Turns a stored HeatingUnitDevice into a HeatingUnitHRV. Plain fields are copied over, while
 * settings, data, rooms and peripheries are wrapped in HRV-specific objects. getHeatingUnitHRV
 * fills the output only when the device is non-null and valid, and each of bindRooms and
 * bindPeripheries puts a new list on the output. JSON parsing is handed to
 * HeatingUnitTP207Factory. All methods are static.
 */
package cz.talsazo.myjablotron.model.heatingUnits.adapter;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRV;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVConnection;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVData;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVRooms;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Set of methods for parsing HeatingUnitHRV Realm and JSON models.
 */
public class HeatingUnitHRVFactory {

    /**
     * The private constructor limits callers to the static methods.
     */
    private HeatingUnitHRVFactory() { //DO NOT INSTANTIATE
    }

    /**
     * Transform Realm HeatingUnitDevice model to own HeatingUnitHRV model. A null or invalid
     * device yields an empty HeatingUnitHRV.
     */
    public static HeatingUnitHRV getHeatingUnitHRV(HeatingUnitDevice heatingUnitDevice) {
        HeatingUnitHRV output = new HeatingUnitHRV();
        // When the device is null or no longer valid, the output is returned just as constructed,
        // and rooms and peripheries are not set by this method.
        if (heatingUnitDevice != null && heatingUnitDevice.isValid()) {
            output.details = heatingUnitDevice.realmGet$details();
            output.links = heatingUnitDevice.realmGet$links();
            output.location = heatingUnitDevice.realmGet$location();
            output.summary = heatingUnitDevice.realmGet$summary();
            output.permissions = heatingUnitDevice.realmGet$permissionsHRV();
            output.contacts = heatingUnitDevice.realmGet$contacts();
            output.messages = heatingUnitDevice.realmGet$messages();
            // The cast expects the device's connection to be a HeatingUnitHRVConnection; any other
            // type throws ClassCastException here.
            output.connection = (HeatingUnitHRVConnection) heatingUnitDevice.getConnection();
            // Settings and data are wrapped in new HRV objects built from the stored ones, while
            // the fields above are assigned as returned.
            output.settings = new HeatingUnitHRVSettings(heatingUnitDevice.realmGet$settings());
            output.circuits = heatingUnitDevice.realmGet$circuits();
            output.data = new HeatingUnitHRVData(heatingUnitDevice.realmGet$data());
            // Rooms and peripheries are rebuilt as new ArrayLists, so the output does not share
            // the device's lists.
            bindRooms(output, heatingUnitDevice.realmGet$rooms());
            bindPeripheries(output, heatingUnitDevice.realmGet$peripheries());
        }
        return output;
    }

    private static void bindPeripheries(HeatingUnitHRV output, List<HeatingUnitPeriphery> peripheries) {
        output.peripheries = new ArrayList<>();
        // An empty source list gives an empty, non-null list; each periphery is wrapped in a new
        // HeatingUnitHRVPeriphery.
        for (int i = 0; i < peripheries.size(); i++) {
            output.peripheries.add(new HeatingUnitHRVPeriphery(peripheries.get(i)));
        }
    }

    /**
     * Rebuilds the rooms list sorted by ascending index.
     */
    private static void bindRooms(HeatingUnitHRV output, List<HeatingUnitRooms> rooms) {
        output.rooms = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            // Each room becomes a new object: id, title, index and update time are copied, and the
            // room data is wrapped.
            HeatingUnitHRVRooms roomItem = new HeatingUnitHRVRooms();
            roomItem.id = rooms.get(i).realmGet$id();
            roomItem.title = rooms.get(i).realmGet$title();
            roomItem.index = rooms.get(i).realmGet$index();
            roomItem.time_updated = rooms.get(i).realmGet$time_updated();
            roomItem.data = new HeatingUnitHRVData(rooms.get(i).realmGet$data());
            output.rooms.add(roomItem);
        }
        // Example: rooms with index 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so
        // rooms that share an index keep their stored order.
        Collections.sort(output.rooms, new Comparator<HeatingUnitHRVRooms>() {
            @Override
            public int compare(HeatingUnitHRVRooms lhs, HeatingUnitHRVRooms rhs) {
                return lhs.index < rhs.index ? -1 : (lhs.index == rhs.index ? 0 : 1);
            }
        });
    }

    /**
     * Parse the HeatingUnit JSON model received from the web service; the JSON model is the one
     * all heating unit types share. Returns null on a parse error.
     */
    public static HeatingUnit parseJSON(JSONObject jsonObject) {
        // Hands parsing over completely, so the result is whatever HeatingUnitTP207Factory builds,
        // including null on a parse error.
        return HeatingUnitTP207Factory.parseJSON(jsonObject);
    }
}

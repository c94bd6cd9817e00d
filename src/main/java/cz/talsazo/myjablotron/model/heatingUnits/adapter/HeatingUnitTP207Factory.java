/*
 * Turns a stored HeatingUnitDevice into a HeatingUnitTP207, and parses TP207 JSON into a
 * HeatingUnit. getHeatingUnitTP207 copies fields and lists from the device and casts its
 * permissions and connection to the TP207 types. It wraps data and settings in TP207 classes, and
 * rebuilds rooms, sorted by index, and peripheries as new objects. parseJSON uses a Gson setup
 * with a HeatingUnitDevice deserializer, enum handling, and readers that turn JSON arrays into
 * RealmList<RealmInt> or RealmList<RealmString>.
 */
package cz.talsazo.myjablotron.model.heatingUnits.adapter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import cz.dalmenia.dynforms.gson.EnumAdapterFactory;
import cz.talsazo.myjablotron.gson.HeatingUnitDeviceDeserializer;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsTP207;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Connection;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Data;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Periphery;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Rooms;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Settings;

import io.realm.RealmList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Set of methods for parsing HeatingUnitTP207 Realm and JSON models.
 */
public class HeatingUnitTP207Factory {

    private HeatingUnitTP207Factory() { //DO NOT INSTANTIATE
    }

    /**
     * Transform Realm HeatingUnitDevice model to own HeatingUnit model.
     * @param heatingUnitDevice
     * @return HUTP207
     */
    public static HeatingUnitTP207 getHeatingUnitTP207(HeatingUnitDevice heatingUnitDevice) {
        // When the device is null or isValid() is false, an empty HeatingUnitTP207 is returned
        // instead of null. Its rooms and peripheries lists are then not built.
        HeatingUnitTP207 output = new HeatingUnitTP207();
        if (heatingUnitDevice != null && heatingUnitDevice.isValid()) {
            output.title = heatingUnitDevice.realmGet$title();
            output.location = heatingUnitDevice.realmGet$location();

            output.messages = heatingUnitDevice.realmGet$messages();
            // Both casts require the device to hold TP207 permission and connection objects; any
            // other type throws ClassCastException here.
            output.permissions = (HeatingUnitPermissionsTP207) heatingUnitDevice.getPermissions();
            output.connection = (HeatingUnitTP207Connection) heatingUnitDevice.getConnection();
            // The device's circuits are stored as the output's sections.
            output.sections = heatingUnitDevice.realmGet$circuits();
            // Device-level data and each room's data are wrapped in the same HeatingUnitTP207Data
            // type.
            output.data = new HeatingUnitTP207Data(heatingUnitDevice.realmGet$data());
            bindRooms(output, heatingUnitDevice.realmGet$rooms());
            bindPeripheries(output, heatingUnitDevice.realmGet$peripheries());
            output.contacts = heatingUnitDevice.realmGet$contacts();
            output.settings = new HeatingUnitTP207Settings(heatingUnitDevice.realmGet$settings());
            output.connected_services = heatingUnitDevice.realmGet$connected_services();
            output.time_offset = heatingUnitDevice.realmGet$time_offset();
            output.time_updated = heatingUnitDevice.realmGet$time_updated();
        }

        return output;
    }

    private static void bindPeripheries(HeatingUnitTP207 output, List<HeatingUnitPeriphery> realmGet$peripheries) {
        // A new list on each call. Each periphery is built by the HeatingUnitTP207Periphery
        // constructor from its source item, and an empty source gives an empty list.
        output.peripheries = new ArrayList<>();
        for (int i = 0; i < realmGet$peripheries.size(); i++) {
            HeatingUnitTP207Periphery periphery = new HeatingUnitTP207Periphery(realmGet$peripheries.get(i));
            output.peripheries.add(periphery);
        }
    }

    private static void bindRooms(HeatingUnitTP207 output, List<HeatingUnitRooms> realmGet$rooms) {
        output.rooms = new ArrayList<>();
        for (int i = 0; i < realmGet$rooms.size(); i++) {
            // Each room is a new object, so the sort below reorders only the output list and not
            // the source.
            HeatingUnitTP207Rooms roomItem = new HeatingUnitTP207Rooms();
            roomItem.id = realmGet$rooms.get(i).realmGet$id();
            roomItem.title = realmGet$rooms.get(i).realmGet$title();
            roomItem.index = realmGet$rooms.get(i).realmGet$index();
            roomItem.status = realmGet$rooms.get(i).realmGet$status();
            roomItem.time_updated = realmGet$rooms.get(i).realmGet$time_updated();
            roomItem.data = new HeatingUnitTP207Data(realmGet$rooms.get(i).realmGet$data());
            output.rooms.add(roomItem);

            //sorting by index
            Collections.sort(output.rooms, new Comparator<HeatingUnitTP207Rooms>() {
                @Override
                public int compare(HeatingUnitTP207Rooms lhs, HeatingUnitTP207Rooms rhs) {
                    // Indexes 2 and 5 give -1, and equal indexes give 0, so a lower index sorts
                    // first.
                    if (lhs.index < rhs.index) {
                        return -1;
                    } else if (lhs.index == rhs.index) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * Parse the HUTP207 JSON model received from the web service.
     * Manages custom deserialization for enums.
     * @param jsonObject
     * @return HeatingUnit
     */
    public static HeatingUnit parseJSON(JSONObject jsonObject) {

        // Anonymous TypeToken subclasses capture the full generic list types, so the adapters
        // apply exactly to RealmList<RealmInt> and RealmList<RealmString>.
        Type listTypeRealmInt = new TypeToken<RealmList<RealmInt>>(){}.getType();
        Type listTypeRealmString = new TypeToken<RealmList<RealmString>>(){}.getType();

        //Specify auto-mapping GSON configuration
        Gson gson = new GsonBuilder().registerTypeAdapter(HeatingUnitDevice.class, new HeatingUnitDeviceDeserializer())
                .registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(listTypeRealmInt, new TypeAdapter<RealmList<RealmInt>>() {
                    // Writing does nothing; this Gson instance is only used for fromJson.
                    @Override public void write(JsonWriter out, RealmList<RealmInt> value) throws IOException {
                        //ignore serialization
                    }
                    @Override public RealmList<RealmInt> read(JsonReader in) throws IOException {
                        // Reads an array such as [4, 7] into two RealmInt wrappers, keeping their
                        // order. A token that is not an array makes beginArray throw.
                        RealmList<RealmInt> list = new RealmList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            list.add(new RealmInt(in.nextInt()));
                        }
                        in.endArray();
                        return list;
                    }
                })
                .registerTypeAdapter(listTypeRealmString, new TypeAdapter<RealmList<RealmString>>() {
                    @Override public void write(JsonWriter out, RealmList<RealmString> value) throws IOException {
                        //ignore serialization
                    }
                    @Override public RealmList<RealmString> read(JsonReader in) throws IOException {
                        // nextString also accepts numeric tokens, so ["x", 2] yields "x" and "2".
                        RealmList<RealmString> list = new RealmList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            list.add(new RealmString(in.nextString()));
                        }
                        in.endArray();
                        return list;
                    }
                })
                .create();

        //Perform deserialization
        try {
            // Parsed as the base HeatingUnit type, and any HeatingUnitDevice values inside it go
            // through HeatingUnitDeviceDeserializer. Unlike the thermometer parser, nothing is
            // copied onto the device afterwards.
            return gson.fromJson(jsonObject.toString(), HeatingUnit.class);
        } catch (IllegalStateException|JsonSyntaxException exception){
            // Only these two exception types are caught. They are logged, and null is returned
            // below; other runtime exceptions reach the caller.
            Log.e("parseJSON", "error", exception);
        }

        return null;
    }
}

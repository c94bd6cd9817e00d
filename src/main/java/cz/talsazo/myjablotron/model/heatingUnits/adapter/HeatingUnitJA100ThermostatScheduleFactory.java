/*
 * Copies a stored HeatingUnitSchedule into a HUJA100ThermostatSchedule, and parses schedule JSON.
 * getHUJA100ThermostatSchedule copies status, checksum and both ids. For each schedule entry it
 * then builds a HeatingUnitHRVScheduleList holding the default program as text, the program names
 * unwrapped from RealmString, and new copies of each data row. parseScheduleJSON sets up Gson with
 * enum handling and readers for RealmList arrays of numbers and strings. When the JSON does not
 * match, it logs the error and returns null.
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
import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv.HeatingUnitHRVScheduleList;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.ja100.HUJA100ThermostatSchedule;

import io.realm.RealmList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeatingUnitJA100ThermostatScheduleFactory {

    /**
     * The argument, its schedule list, and each entry's programs and data lists are read without
     * null checks, so all must be present.
     */
    public static HUJA100ThermostatSchedule getHUJA100ThermostatSchedule(HeatingUnitSchedule heatingUnitSchedule) {
        HUJA100ThermostatSchedule output = new HUJA100ThermostatSchedule();
        output.status = heatingUnitSchedule.realmGet$status();
        output.checksum = heatingUnitSchedule.realmGet$checksum();
        output.client_id = heatingUnitSchedule.realmGet$client_id();
        output.server_id = heatingUnitSchedule.realmGet$server_id();
        bindSchedule(output, heatingUnitSchedule.realmGet$schedule());

        return output;
    }

    private static void bindSchedule(HUJA100ThermostatSchedule output, RealmList<HeatingUnitScheduleList> realmGet$schedule) {
        // A new list is built on each call; an empty source schedule gives an empty list.
        output.schedule = new ArrayList<>();
        for (int i = 0; i < realmGet$schedule.size(); i++) {
            HeatingUnitHRVScheduleList item = new HeatingUnitHRVScheduleList();
            ArrayList<String> programs = new ArrayList<>();
            // getDefault() must not return null, because toString() is called on it; the stored
            // text is whatever that toString produces.
            item.defaultProgram = realmGet$schedule.get(i).getDefault().toString();
            // Program names keep their source order: wrappers holding "a" and "b" become the
            // strings "a" and "b".
            bindPrograms(programs, realmGet$schedule.get(i).realmGet$programs());
            item.programs = programs;

            bindData(item, realmGet$schedule.get(i).realmGet$data());

            output.schedule.add(item);
        }
    }

    /**
     * Appends to the list it is given instead of replacing it, which is why bindSchedule passes a
     * fresh list for each entry.
     */
    private static void bindPrograms(List<String> programs, RealmList<RealmString> realmGet$programs) {
        for (int i = 0; i < realmGet$programs.size(); i++) {
            programs.add(realmGet$programs.get(i).get());
        }
    }

    /**
     * Each row becomes a new HeatingUnitScheduleListData, so the output holds no row objects from
     * the source. Day and value are copied through getters and setters, while id, start and end
     * use the realm accessors.
     */
    private static void bindData(HeatingUnitHRVScheduleList scheduleList, RealmList<HeatingUnitScheduleListData> realmGet$data) {
        scheduleList.data = new ArrayList<>();
        for (int i = 0; i < realmGet$data.size(); i++) {
            HeatingUnitScheduleListData item = new HeatingUnitScheduleListData();
            item.realmSet$id(realmGet$data.get(i).realmGet$id());
            item.setDay(realmGet$data.get(i).getDay());
            item.setValue(realmGet$data.get(i).getValue());
            item.realmSet$start(realmGet$data.get(i).realmGet$start());
            item.realmSet$end(realmGet$data.get(i).realmGet$end());
            scheduleList.data.add(item);
        }
    }

    /**
     * No HeatingUnitDevice deserializer is registered here; only enums and the two RealmList
     * element types get custom handling.
     */
    public static HeatingUnitSchedule parseScheduleJSON(JSONObject jsonObject) {

        Type listTypeRealmInt = new TypeToken<RealmList<RealmInt>>() {
        }.getType();
        Type listTypeRealmString = new TypeToken<RealmList<RealmString>>() {
        }.getType();

        //Specify auto-mapping GSON configuration
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(listTypeRealmInt, new TypeAdapter<RealmList<RealmInt>>() {
                    // Writing does nothing; this Gson instance is only used for fromJson.
                    @Override
                    public void write(JsonWriter out, RealmList<RealmInt> value) throws IOException {
                        //ignore serialization
                    }

                    @Override
                    public RealmList<RealmInt> read(JsonReader in) throws IOException {
                        // Reads an array such as [3, 8] into two RealmInt wrappers, in order. A
                        // token that is not an array makes beginArray throw.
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
                    @Override
                    public void write(JsonWriter out, RealmList<RealmString> value) throws IOException {
                        //ignore serialization
                    }

                    @Override
                    public RealmList<RealmString> read(JsonReader in) throws IOException {
                        // nextString also accepts numeric tokens, so ["on", 1] yields "on" and
                        // "1".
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
            return gson.fromJson(jsonObject.toString(), HeatingUnitSchedule.class);
        } catch (IllegalStateException | JsonSyntaxException exception) {
            // Logged under the tag parseStatsJSON. The null returned below tells the caller that
            // parsing failed.
            Log.e("parseStatsJSON", "error", exception);
        }

        return null;
    }
}

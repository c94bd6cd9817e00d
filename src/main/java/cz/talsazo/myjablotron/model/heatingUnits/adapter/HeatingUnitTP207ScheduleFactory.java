/*
 * Converts heating-unit schedules between two shapes. parseScheduleJSON turns a JSONObject into a
 * HeatingUnitSchedule whose lists are RealmLists. getHeatingUnitTP207Schedule copies such a
 * schedule into a HeatingUnitTP207Schedule backed by ArrayLists. The copy works down three levels:
 * first the top-level status, checksum and ids, then each schedule list in bindSchedule, then each
 * list's program names in bindPrograms and its data rows in bindData. All methods are static and
 * share no state, and each parse call builds its own Gson instance.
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
import cz.talsazo.myjablotron.model.heatingUnits.schedule.tp207.HeatingUnitTP207Schedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.tp207.HeatingUnitTP207ScheduleList;

import io.realm.RealmList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeatingUnitTP207ScheduleFactory {
    /**
     * Scalar fields are assigned directly and the nested schedule is rebuilt by bindSchedule, so
     * the result does not reference the source's RealmList. The argument must be non-null because
     * it is read on the first assignment.
     */
    public static HeatingUnitTP207Schedule getHeatingUnitTP207Schedule(HeatingUnitSchedule newHeatingUnitSchedule) {
        HeatingUnitTP207Schedule heatingUnitTP207Schedule = new HeatingUnitTP207Schedule();

        heatingUnitTP207Schedule.status = newHeatingUnitSchedule.realmGet$status();
        heatingUnitTP207Schedule.checksum = newHeatingUnitSchedule.realmGet$checksum();
        heatingUnitTP207Schedule.client_id = newHeatingUnitSchedule.realmGet$client_id();
        heatingUnitTP207Schedule.server_id = newHeatingUnitSchedule.realmGet$server_id();
        bindSchedule(heatingUnitTP207Schedule, newHeatingUnitSchedule.realmGet$schedule());

        return heatingUnitTP207Schedule;
    }

    /**
     * Replaces the target's schedule with a new ArrayList holding one HeatingUnitTP207ScheduleList
     * per source entry, in source order. For example, a source of two lists, one with three
     * programs and one with none, gives two entries whose programs lists hold three and zero
     * strings. The source list is read without a null check, so it must be non-null; an empty one
     * yields an empty schedule.
     */
    private static void bindSchedule(HeatingUnitTP207Schedule heatingUnitTP207Schedule, RealmList<HeatingUnitScheduleList> heatingUnitTP207ScheduleList) {
        heatingUnitTP207Schedule.schedule = new ArrayList<>();
        for (int i = 0; i < heatingUnitTP207ScheduleList.size(); i++) {
            HeatingUnitTP207ScheduleList list = new HeatingUnitTP207ScheduleList();
            ArrayList<String> programs = new ArrayList<>();
            // The default is stored as its toString() text, so getDefault() must not return null
            // here.
            list.defaultProgram = heatingUnitTP207ScheduleList.get(i).getDefault().toString();
            bindPrograms(programs, heatingUnitTP207ScheduleList.get(i).realmGet$programs());
            list.programs = programs;
            bindData(list, heatingUnitTP207ScheduleList.get(i).realmGet$data());

            heatingUnitTP207Schedule.schedule.add(list);
        }
    }

    /**
     * Appends the text of each RealmString in order and keeps any entries already in programs,
     * which is why bindSchedule passes a new empty list for every schedule list.
     */
    private static void bindPrograms(List<String> programs, RealmList<RealmString> newPrograms) {
        for (int i = 0; i < newPrograms.size(); i++) {
            programs.add(newPrograms.get(i).get());
        }
    }

    /**
     * Each source row is copied into a new HeatingUnitScheduleListData (id, day, value, start,
     * end), so the result holds its own row objects rather than the source's.
     */
    private static void bindData(HeatingUnitTP207ScheduleList list, RealmList<HeatingUnitScheduleListData> heatingUnitTP207ScheduleListData) {
        list.data = new ArrayList<>();
        for (int i = 0; i < heatingUnitTP207ScheduleListData.size(); i++) {
            HeatingUnitScheduleListData scheduleListData = new HeatingUnitScheduleListData();
            scheduleListData.realmSet$id(heatingUnitTP207ScheduleListData.get(i).realmGet$id());
            scheduleListData.setDay(heatingUnitTP207ScheduleListData.get(i).getDay());
            scheduleListData.setValue(heatingUnitTP207ScheduleListData.get(i).getValue());
            scheduleListData.realmSet$start(heatingUnitTP207ScheduleListData.get(i).realmGet$start());
            scheduleListData.realmSet$end(heatingUnitTP207ScheduleListData.get(i).realmGet$end());

            list.data.add(scheduleListData);
        }
    }

    /**
     * Turns the JSON text of dataJSON into a HeatingUnitSchedule and returns null when Gson
     * reports malformed JSON or a type mismatch. dataJSON must be non-null because its toString()
     * is called. Input of "{}" still gives a non-null object with default field values.
     */
    public static HeatingUnitSchedule parseScheduleJSON(JSONObject dataJSON) {
        // The TypeToken keeps the full generic type, so the adapters below apply only to fields
        // declared exactly as RealmList<RealmInt> or RealmList<RealmString>.
        Type realmIntListType = new TypeToken<RealmList<RealmInt>>() {
        }.getType();
        Type realmStringListType = new TypeToken<RealmList<RealmString>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(realmIntListType, new TypeAdapter<RealmList<RealmInt>>() {
                    @Override
                    public void write(JsonWriter out, RealmList<RealmInt> list) throws IOException {
                    }

                    // Reads a JSON array into a RealmList, wrapping each number in a RealmInt in
                    // array order; [3, 7] gives two elements built from 3 and 7. A JSON null or
                    // non-array value makes beginArray throw IllegalStateException, which ends the
                    // whole parse.
                    @Override
                    public RealmList<RealmInt> read(JsonReader in) throws IOException {
                        RealmList<RealmInt> realmIntList = new RealmList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            realmIntList.add(new RealmInt(in.nextInt()));
                        }
                        in.endArray();

                        return realmIntList;
                    }
                })
                .registerTypeAdapter(realmStringListType, new TypeAdapter<RealmList<RealmString>>() {
                    @Override
                    public void write(JsonWriter out, RealmList<RealmString> list) throws IOException {
                    }

                    // nextString also accepts numbers and returns their text, so ["a", 5] gives
                    // elements built from "a" and "5". A null, array or object element fails.
                    @Override
                    public RealmList<RealmString> read(JsonReader in) throws IOException {
                        RealmList<RealmString> realmStringList = new RealmList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            realmStringList.add(new RealmString(in.nextString()));
                        }
                        in.endArray();

                        return realmStringList;
                    }
                })
                .create();
        // Gson reports reader-state and syntax errors through the two caught types; either one is
        // logged and becomes a null result, so callers must check for null.
        try {
            return gson.fromJson(dataJSON.toString(), HeatingUnitSchedule.class);
        } catch (IllegalStateException | JsonSyntaxException e) {
            Log.e("parseStatsJSON", "error", e);
        }

        return null;
    }
}

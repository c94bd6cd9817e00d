/*
 * Loads six bundled JSON samples: a heating unit, its stats and its schedule, each for HRV and
 * TP207. It parses them into model objects that the getters expose. The no-argument constructor
 * reads each raw resource through TestDataLoader, wraps it in a JSONObject and passes it to one of
 * three parsers, and it times only the two heating-unit parses. Each parser builds its own Gson
 * with RealmInt and RealmString list adapters; parseJSON also registers
 * HeatingUnitDeviceDeserializer. A parse failure leaves only that one field null, while a
 * JSONException stops the constructor and leaves every later field null.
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
import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStats;
import cz.talsazo.myjablotron.testdata.TestDataLoader;

import io.realm.RealmList;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class HeatingUnitTest {
    /**
     * These hold the parsed samples, set by the no-argument constructor. Each stays null if its
     * step failed or was never reached.
     */
    private HeatingUnit mHeatingUnitHRV;
    private HeatingUnit mHeatingUnitTP207;

    private HeatingUnitStats mHeatingUnitStatsHRV;
    private HeatingUnitStats mHeatingUnitStatsTP207;

    private HeatingUnitSchedule mHeatingUnitScheduleHRV;
    private HeatingUnitSchedule mHeatingUnitScheduleTP207;

    public HeatingUnitTest(JSONObject dataJSON) {
        parseJSON(dataJSON);
    }

    /**
     * Fields are filled in the order written. If the stats TP207 text is not valid JSON, the
     * JSONException skips both schedule assignments, so those getters return null, while the three
     * fields set earlier keep their values.
     */
    public HeatingUnitTest() {
        try {
            // Only the unit parses go through the timing wrapper; stats and schedules are parsed
            // directly.
            mHeatingUnitHRV = parseJSONWithPrintedTimeCount(new JSONObject(loadTestDataHRV()));
            mHeatingUnitTP207 = parseJSONWithPrintedTimeCount(new JSONObject(loadTestDataTP207()));

            mHeatingUnitStatsHRV = this.parseStatsJSON(new JSONObject(loadTestDataStatsHRV()));
            mHeatingUnitStatsTP207 = this.parseStatsJSON(new JSONObject(loadTestDataStatsTP207()));

            mHeatingUnitScheduleHRV = this.parseScheduleJSON(new JSONObject(loadTestDataScheduleHRV()));
            mHeatingUnitScheduleTP207 = this.parseScheduleJSON(new JSONObject(loadTestDataScheduleTP207()));
        } catch (JSONException e) {
            // The exception is only logged, and the object stays usable with the fields assigned
            // so far.
            Log.e("HeatingUnitTest", "loadTestData", e);
        }
    }

    /**
     * The millisecond measurement also covers building the Gson instance. If parsing starts at
     * 1000 and ends at 1042, it logs "parsing time: 42" and returns the parsed unit, which may be
     * null.
     */
    private HeatingUnit parseJSONWithPrintedTimeCount(JSONObject dataJSON) {
        long now = System.currentTimeMillis();
        HeatingUnit heatingUnit = parseJSON(dataJSON);
        Log.e("HeatingUnitDevice", "parsing time: " + (System.currentTimeMillis() - now));
        return heatingUnit;
    }

    /**
     * Each HeatingUnitDevice inside the unit comes from HeatingUnitDeviceDeserializer rather than
     * Gson's reflection.
     */
    private HeatingUnit parseJSON(JSONObject dataJSON) {
        Type realmIntListType = new TypeToken<RealmList<RealmInt>>() {
        }.getType();
        Type realmStringListType = new TypeToken<RealmList<RealmString>>() {
        }.getType();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(HeatingUnitDevice.class, new HeatingUnitDeviceDeserializer())
                .registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(realmIntListType, new TypeAdapter<RealmList<RealmInt>>() {
                    @Override
                    public void write(JsonWriter out, RealmList<RealmInt> list) throws IOException {
                    }

                    // Each number becomes a RealmInt in order, and an empty array gives an empty
                    // list. A non-array value throws IllegalStateException, which is caught below
                    // as a parse failure.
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

                    // Strings are read with nextString, which also accepts numbers as text. Null,
                    // array or object elements fail the parse.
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
        // dataJSON is serialized with toString() and read again by Gson, so it must be non-null.
        try {
            return gson.fromJson(dataJSON.toString(), HeatingUnit.class);
        } catch (IllegalStateException | JsonSyntaxException e) {
            Log.e("parseJSON", "error", e);
        }

        return null;
    }

    /**
     * Parses stats JSON with only the int and string list adapters. Neither the
     * RealmList<RealmLong> adapter nor HeatingUnitStatsDataDeserializer from
     * HeatingUnitTP207StatsFactory is registered, so fields of those types get Gson's default
     * handling.
     */
    private HeatingUnitStats parseStatsJSON(JSONObject dataJSON) {
        Type realmIntListType = new TypeToken<RealmList<RealmInt>>() {
        }.getType();
        Type realmStringListType = new TypeToken<RealmList<RealmString>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(realmIntListType, new TypeAdapter<RealmList<RealmInt>>() {
                    @Override
                    public void write(JsonWriter out, RealmList<RealmInt> list) throws IOException {
                    }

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
        // Each parser catches its own errors, so one bad sample leaves a single null field while
        // the constructor goes on with the rest.
        try {
            return gson.fromJson(dataJSON.toString(), HeatingUnitStats.class);
        } catch (IllegalStateException | JsonSyntaxException e) {
            Log.e("parseStatsJSON", "error", e);
        }

        return null;
    }

    /**
     * Parses schedule JSON with the same two list adapters as
     * HeatingUnitTP207ScheduleFactory.parseScheduleJSON and returns null on malformed input.
     */
    private HeatingUnitSchedule parseScheduleJSON(JSONObject dataJSON) {
        Type realmIntListType = new TypeToken<RealmList<RealmInt>>() {
        }.getType();
        Type realmStringListType = new TypeToken<RealmList<RealmString>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(realmIntListType, new TypeAdapter<RealmList<RealmInt>>() {
                    @Override
                    public void write(JsonWriter out, RealmList<RealmInt> list) throws IOException {
                    }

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
        try {
            return gson.fromJson(dataJSON.toString(), HeatingUnitSchedule.class);
        } catch (IllegalStateException | JsonSyntaxException e) {
            Log.e("parseStatsJSON", "error", e);
        }

        return null;
    }

    /**
     * Getters return what the constructor stored: null for a sample that failed to parse or was
     * never reached.
     */
    public HeatingUnit getHeatingUnitHRV() {
        return mHeatingUnitHRV;
    }

    public HeatingUnit getHeatingUnitTP207() {
        return mHeatingUnitTP207;
    }

    public HeatingUnitStats getHeatingUnitStatsHRV() {
        return mHeatingUnitStatsHRV;
    }

    public HeatingUnitStats getHeatingUnitStatsTP207() {
        return mHeatingUnitStatsTP207;
    }

    public HeatingUnitSchedule getHeatingUnitScheduleHRV() {
        return mHeatingUnitScheduleHRV;
    }

    public HeatingUnitSchedule getHeatingUnitScheduleTP207() {
        return mHeatingUnitScheduleTP207;
    }

    /**
     * Each loader passes one fixed raw-resource name to TestDataLoader, and the six loaders differ
     * only in that name. The constructor wraps each returned string in a new JSONObject.
     */
    private String loadTestDataHRV() {
        return TestDataLoader.loadJsonFromRawFolder("heating_unit_hrv");
    }

    private String loadTestDataTP207() {
        return TestDataLoader.loadJsonFromRawFolder("heating_unit_tp207");
    }

    private String loadTestDataStatsHRV() {
        return TestDataLoader.loadJsonFromRawFolder("heating_unit_stats_hrv");
    }

    private String loadTestDataStatsTP207() {
        return TestDataLoader.loadJsonFromRawFolder("heating_unit_stats_tp207");
    }

    private String loadTestDataScheduleHRV() {
        return TestDataLoader.loadJsonFromRawFolder("heating_unit_schedule_hrv");
    }

    private String loadTestDataScheduleTP207() {
        return TestDataLoader.loadJsonFromRawFolder("heating_unit_schedule_tp207");
    }
}

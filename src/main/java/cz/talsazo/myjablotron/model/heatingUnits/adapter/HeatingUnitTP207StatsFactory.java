/*
 * Parses heating-unit statistics JSON into a HeatingUnitStats and converts that into a
 * HeatingUnitTP207Stats whose rows sit in an ArrayList. parseStatsJSON sets up Gson with adapters
 * for RealmLists of longs, ints and strings, plus a dedicated deserializer for each
 * HeatingUnitStatsData element. getHeatingUnitTP207Stats copies the scalar fields and then hands
 * the data rows to bindData. Both methods are static and keep no shared state.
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
import cz.talsazo.myjablotron.gson.HeatingUnitStatsDataDeserializer;
import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStats;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsData;
import cz.talsazo.myjablotron.model.heatingUnits.stats.tp207.HeatingUnitTP207Stats;
import cz.talsazo.myjablotron.model.heatingUnits.stats.tp207.HeatingUnitTP207StatsData;

import io.realm.RealmList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class HeatingUnitTP207StatsFactory {
    /**
     * Status, checksum, ids and filter are copied by direct assignment, and only the rows are
     * rebuilt. The argument must be non-null.
     */
    public static HeatingUnitTP207Stats getHeatingUnitTP207Stats(HeatingUnitStats newHeatingUnitStats) {
        HeatingUnitTP207Stats heatingUnitTP207Stats = new HeatingUnitTP207Stats();

        heatingUnitTP207Stats.status = newHeatingUnitStats.realmGet$status();
        heatingUnitTP207Stats.checksum = newHeatingUnitStats.realmGet$checksum();
        heatingUnitTP207Stats.client_id = newHeatingUnitStats.realmGet$client_id();
        heatingUnitTP207Stats.server_id = newHeatingUnitStats.realmGet$server_id();
        heatingUnitTP207Stats.filter = newHeatingUnitStats.realmGet$filter();

        bindData(heatingUnitTP207Stats, newHeatingUnitStats.realmGet$data());

        return heatingUnitTP207Stats;
    }

    public static HeatingUnitStats parseStatsJSON(JSONObject dataJSON) {
        Type realmIntListType = new TypeToken<RealmList<RealmInt>>() {
        }.getType();
        Type realmStringListType = new TypeToken<RealmList<RealmString>>() {
        }.getType();
        Type realmLongListType = new TypeToken<RealmList<RealmLong>>() {
        }.getType();
        // Besides the int and string list adapters also used for schedules, this Gson builds each
        // HeatingUnitStatsData through HeatingUnitStatsDataDeserializer and adds a
        // RealmList<RealmLong> adapter. Every registration is keyed by its exact type, so a field
        // declared with another list type does not use these adapters.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(HeatingUnitStatsData.class, new HeatingUnitStatsDataDeserializer())
                .registerTypeAdapter(realmLongListType, new TypeAdapter<RealmList<RealmLong>>() {
                    @Override
                    public void write(JsonWriter out, RealmList<RealmLong> list) throws IOException {
                    }

                    // Reads an array of integers as longs, in order. For example, [5000000000, 5]
                    // gives two RealmLong elements; the first value is outside int range and
                    // nextInt in the RealmInt adapter would reject it.
                    @Override
                    public RealmList<RealmLong> read(JsonReader in) throws IOException {
                        RealmList<RealmLong> realmIntList = new RealmList<>();
                        in.beginArray();
                        while (in.hasNext()) {
                            realmIntList.add(new RealmLong(in.nextLong()));
                        }
                        in.endArray();

                        return realmIntList;
                    }
                })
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
                            // As in the long and int adapters, an empty array gives an empty list,
                            // and a non-array value throws IllegalStateException from beginArray.
                            realmStringList.add(new RealmString(in.nextString()));
                        }
                        in.endArray();

                        return realmStringList;
                    }
                })
                .create();
        // Malformed input is logged and returns null instead of throwing to the caller.
        try {
            return gson.fromJson(dataJSON.toString(), HeatingUnitStats.class);
        } catch (IllegalStateException | JsonSyntaxException e) {
            Log.e("parseStatsJSON", "error", e);
        }

        return null;
    }

    /**
     * data is replaced by a new ArrayList on every call, so a null or empty realmData yields an
     * empty list, never null. Each source row becomes a new HeatingUnitTP207StatsData with device
     * id, device type, source and reference id copied. Its extended properties are passed through
     * setProperties.
     */
    private static void bindData(HeatingUnitTP207Stats heatingUnitTP207Stats, RealmList<HeatingUnitStatsData> realmData) {
        heatingUnitTP207Stats.data = new ArrayList<>();
        if (realmData != null) {
            for (int i = 0; i < realmData.size(); i++) {
                HeatingUnitTP207StatsData tp207StatsData = new HeatingUnitTP207StatsData();
                tp207StatsData.device_id = realmData.get(i).realmGet$device_id();
                tp207StatsData.device_type = realmData.get(i).realmGet$device_type();
                tp207StatsData.source = realmData.get(i).getSource();
                tp207StatsData.reference_id = realmData.get(i).realmGet$reference_id();
                tp207StatsData.setProperties(realmData.get(i).realmGet$extended_properties());

                // The inner data is assigned as getData() returns it, with no copy made here, so
                // the result may share it with the source row.
                tp207StatsData.data = realmData.get(i).getData();

                heatingUnitTP207Stats.data.add(tp207StatsData);
            }
        }
    }
}

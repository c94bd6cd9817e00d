/*
 * Turns a stored HeatingUnitStats record into a plain HeatingUnitHRVStats object, and parses a
 * JSONObject into a HeatingUnitStats record. getHeatingUnitHRVStats copies the scalar fields and
 * hands the data list to bindData, which builds one HeatingUnitHRVStatsData per stored entry.
 * parseJSON sets up Gson with an enum adapter factory, a custom deserializer for
 * HeatingUnitStatsData, and adapters that read JSON arrays into RealmList wrappers, then
 * deserializes the object's text form.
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
import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStats;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsData;
import cz.talsazo.myjablotron.model.heatingUnits.stats.hrv.HeatingUnitHRVStats;
import cz.talsazo.myjablotron.model.heatingUnits.stats.hrv.HeatingUnitHRVStatsData;

import io.realm.RealmList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Creates heatingUnits nice Java Object from the RealmObject
 */
public class HeatingUnitHRVStatsFactory
{
	/**
	 * Reads every value from heatingUnitService, so the argument must not be null. service.data is
	 * always a fresh list built by bindData.
	 */
	public static HeatingUnitHRVStats getHeatingUnitHRVStats(HeatingUnitStats heatingUnitService)
	{
		HeatingUnitHRVStats service = new HeatingUnitHRVStats();

		service.status = heatingUnitService.realmGet$status();
		service.checksum = heatingUnitService.realmGet$checksum();

		service.client_id = heatingUnitService.realmGet$client_id();
		service.server_id = heatingUnitService.realmGet$server_id();

		service.filter = heatingUnitService.realmGet$filter();

		bindData(service, heatingUnitService.realmGet$data());

		return service;
	}

	public static HeatingUnitStats parseJSON(JSONObject serviceOBJ)
	{
		// Exact generic types for the two list adapters below. Gson uses an adapter registered
		// with a Type only for fields declared with that exact type, such as RealmList<RealmLong>.
		Type type = new TypeToken<RealmList<RealmLong>>()
		{
		}.getType();
		Type type2 = new TypeToken<RealmList<RealmString>>()
		{
		}.getType();

		// A new Gson is built on every call, so the adapters keep no state between parses.
		Gson gson = new GsonBuilder()
			.registerTypeAdapterFactory(new EnumAdapterFactory())
			.registerTypeAdapter(HeatingUnitStatsData.class, new HeatingUnitStatsDataDeserializer())
			.registerTypeAdapter(type, new TypeAdapter<RealmList<RealmLong>>()
			{
				@Override
				public void write(JsonWriter out, RealmList<RealmLong> value) throws IOException
				{

				}

				@Override
				public RealmList<RealmLong> read(JsonReader in) throws IOException
				{
					RealmList<RealmLong> longRealmList = new RealmList<>();

					// Expects a JSON array of numbers: [3, 5] yields two RealmLong entries, 3 then
					// 5, and [] yields an empty list. A non-array value makes beginArray throw.
					in.beginArray();
					while(in.hasNext())
					{
						longRealmList.add(new RealmLong(in.nextLong()));
					}
					in.endArray();

					return longRealmList;
				}
			})
			.registerTypeAdapter(type2, new TypeAdapter<RealmList<RealmString>>()
			{
				@Override
				public void write(JsonWriter out, RealmList<RealmString> value) throws IOException
				{

				}

				@Override
				public RealmList<RealmString> read(JsonReader in) throws IOException
				{
					RealmList<RealmString> stringRealmList = new RealmList<>();

					// Works the same way for strings: ["a", "b"] becomes two RealmString entries
					// in array order.
					in.beginArray();
					while(in.hasNext())
					{
						stringRealmList.add(new RealmString(in.nextString()));
					}
					in.endArray();

					return stringRealmList;
				}
			}).create();

		try
		{
			// The JSONObject is written back to text because Gson parses strings, not org.json
			// objects.
			return gson.fromJson(serviceOBJ.toString(), HeatingUnitStats.class);
		}
		catch (IllegalStateException | JsonSyntaxException e)
		{
			// Malformed or mismatched JSON is logged and turned into a null result, so callers
			// must check for null.
			Log.e("parseStatsJSON", "error", e);
			return null;
		}
	}


	private static void bindData(HeatingUnitHRVStats service, RealmList<HeatingUnitStatsData> dataDB)
	{
		// service.data is replaced even when dataDB is null, leaving an empty list rather than
		// null.
		service.data = new ArrayList<>();

		if (dataDB != null)
		{
			for (int i = 0; i < dataDB.size(); i++)
			{
				HeatingUnitHRVStatsData data = new HeatingUnitHRVStatsData();
				data.device_id = dataDB.get(i).realmGet$device_id();
				data.device_type = dataDB.get(i).realmGet$device_type();
				data.source = dataDB.get(i).getSource();
				data.reference_id = dataDB.get(i).realmGet$reference_id();
				data.setProperties(dataDB.get(i).realmGet$extended_properties());
				data.data = dataDB.get(i).getData();

				service.data.add(data);
			}
		}
	}
}

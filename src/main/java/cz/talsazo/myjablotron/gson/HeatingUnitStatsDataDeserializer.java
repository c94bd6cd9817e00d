/*
 * Builds one HeatingUnitStatsData from a JSON object. Null is returned when "device_id" or
 * "source" is missing. Otherwise the optional fields are copied, and "data" is deserialized into
 * either a string-based or a float-based holder, chosen by the source. Any exception is logged,
 * and the partly filled object is returned.
 */
package cz.talsazo.myjablotron.gson;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsData;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataString;

import java.lang.reflect.Type;

public class HeatingUnitStatsDataDeserializer implements JsonDeserializer<HeatingUnitStatsData> {
    @Override
    public HeatingUnitStatsData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        HeatingUnitStatsData heatingUnitStatsData = new HeatingUnitStatsData();
        try {
            JsonObject jsonObject = json.getAsJsonObject();


            // device_id and source are the only required keys; each of the two early returns gives
            // null instead of a partial object.
            if (jsonObject.has("device_id")) {
                heatingUnitStatsData.realmSet$device_id(jsonObject.get("device_id").getAsString());
            } else {
                return null;
            }

            if (jsonObject.has("device_type")) {
                heatingUnitStatsData.realmSet$device_type(jsonObject.get("device_type").getAsString());
            }
            // The source is stored before "data" is read, because the switch below chooses the
            // data class from getSource().
            if (jsonObject.has("source")) {
                heatingUnitStatsData.setSource(jsonObject.get("source").getAsString());
            } else {
                return null;
            }

            if (jsonObject.has("reference_id")) {
                heatingUnitStatsData.realmSet$reference_id(jsonObject.get("reference_id").getAsString());
            }

            if (jsonObject.has("extended_properties")) {
                JsonObject o = jsonObject.get("extended_properties").getAsJsonObject();
                heatingUnitStatsData.realmSet$extended_properties(context.deserialize(o, HeatingUnitStatsDataExtendedProperties.class));
            }


            // PERIPHERIES, PERIPHERIES_AGGREGATED and SCHEDULE store "data" as
            // HeatingUnitStatsDataString, and every other source stores it as
            // HeatingUnitStatsDataFloat. Only one of the two fields is set, and neither is set
            // when "data" is missing or JSON null.
            if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
                switch (heatingUnitStatsData.getSource()){
                    case PERIPHERIES:
                    case PERIPHERIES_AGGREGATED:
                        heatingUnitStatsData.realmSet$data_string(context.deserialize(jsonObject.get("data").getAsJsonObject(), HeatingUnitStatsDataString.class));
                        break;
                    case SCHEDULE:
                        heatingUnitStatsData.realmSet$data_string(context.deserialize(jsonObject.get("data").getAsJsonObject(), HeatingUnitStatsDataString.class));
                        break;

                    default:
                        heatingUnitStatsData.realmSet$data_float(context.deserialize(jsonObject.get("data").getAsJsonObject(), HeatingUnitStatsDataFloat.class));
                        break;
                }
            }

        } catch (Exception e){
            // Any exception ends parsing here. The object is still returned with the fields set
            // before the failure, so null comes only from the two missing-key checks.
            Log.e("HeatingUnitServiceDeserializer", "parsing error", e);
        }
        return heatingUnitStatsData;
    }
}

/*
 * Builds a HeatingUnitDevice from one JSON object in a fixed order: the plain fields, the status
 * and nested objects, then the type-specific permissions, data, settings and rooms, then details,
 * summary, links, contacts, connected services and peripheries. Rooms are built by merging each
 * room's "data" over a copy of the device-level "data" with org.json objects, then converting the
 * result back to Gson and parsing it in the same way as device data. In processData, the class
 * used for a control's extended properties is chosen from that control's type. Any exception
 * during parsing is logged, and the partly filled device is still returned.
 */
package cz.talsazo.myjablotron.gson;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitConnection;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitContacts;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitData;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesProgram;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderEnum;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataSummary;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetails;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLinks;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitLocation;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessages;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsHRV;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPermissionsTP207;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettings;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSummary;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVSettingsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitConnectedServices;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each step reads only its own keys from the device JSON and writes its own fields on the device.
 * Only the outer try in deserialize stops the sequence.
 */
public class HeatingUnitDeviceDeserializer implements JsonDeserializer<HeatingUnitDevice> {

    /**
     * Used only by the settings error log; the other methods log under their own literal tags.
     */
    private final String TAG = "HeatDeserializer";

    @Override
    public HeatingUnitDevice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // Created outside the try so that a failure part way through still returns the fields set
        // before it.
        HeatingUnitDevice heatingUnitDevice = new HeatingUnitDevice();
        try {
            JsonObject jsonObject = json.getAsJsonObject();

            // common data
            processPrimitiveTypes(heatingUnitDevice, jsonObject);
            processObjectData(heatingUnitDevice, jsonObject, context);

            // Needs "type" to be present. Without it getAsString is called on null and the outer
            // catch is reached, so every later step in this method is skipped.
            processDeviceSpecificData(heatingUnitDevice, jsonObject, context);

            if (isAvailable(jsonObject, "details"))
                heatingUnitDevice.realmSet$details(context.deserialize(jsonObject.get("details").getAsJsonObject(), HeatingUnitDetails.class));

            if (isAvailable(jsonObject, "summary"))
                heatingUnitDevice.realmSet$summary((context.deserialize(jsonObject.get("summary").getAsJsonObject(), HeatingUnitSummary.class)));

            if (isAvailable(jsonObject, "links"))
                heatingUnitDevice.realmSet$links((context.deserialize(jsonObject.get("links").getAsJsonObject(), HeatingUnitLinks.class)));

            // Only a JsonParseException from contacts is absorbed here, so connected services and
            // peripheries are still read. Any other exception, such as a non-object "contacts",
            // reaches the outer catch.
            try {
                if (isAvailable(jsonObject, "contacts"))
                    heatingUnitDevice.realmSet$contacts((context.deserialize(jsonObject.get("contacts").getAsJsonObject(), HeatingUnitContacts.class)));
            } catch (JsonParseException e){
                e.printStackTrace();
            }

            if (isAvailable(jsonObject, "connected_services")) {
                // The anonymous TypeToken subclass keeps the generic element type, so the context
                // can create HeatingUnitConnectedServices items instead of untyped maps.
                Type type = new TypeToken<RealmList<HeatingUnitConnectedServices>>() {
                }.getType();
                RealmList<HeatingUnitConnectedServices> connectedServices = context.deserialize(jsonObject.get("connected_services").getAsJsonArray(), type);
                heatingUnitDevice.realmSet$connected_services(connectedServices);
            }

            processPeripheries(heatingUnitDevice, jsonObject, context);
        } catch (Exception e){
            // Catches every exception. The method therefore never throws to Gson and returns
            // whatever was filled in before the failure.
            Log.e("HeatingUnitServiceD", "parsing error", e);
        }
        return heatingUnitDevice;
    }

    /**
     * Sets the status (defaulting to "ok") and the optional location, messages, connection and
     * circuits. Each object is read only if its key exists.
     */
    private void processObjectData(HeatingUnitDevice heatingUnitDevice, JsonObject jsonObject, JsonDeserializationContext context) {

        JsonPrimitive statusPrim = null;
        if (jsonObject.get("status") != null)
            statusPrim = jsonObject.get("status").getAsJsonPrimitive();

        // a status that is not a string falls back to "ok"
        if (statusPrim != null && statusPrim.isString()) {
            heatingUnitDevice.setStatus(jsonObject.get("status").getAsString());
        } else {
            heatingUnitDevice.setStatus("ok");
        }

        // has() is also true for a key whose value is JSON null. Such a value reaches
        // getAsJsonObject, unlike the isAvailable checks used in deserialize.
        if (jsonObject.has("location")) {
            heatingUnitDevice.realmSet$location(context.deserialize(jsonObject.get("location").getAsJsonObject(), HeatingUnitLocation.class));
        }

        if (jsonObject.has("messages")) {
            heatingUnitDevice.realmSet$messages(context.deserialize(jsonObject.get("messages").getAsJsonObject(), HeatingUnitMessages.class));
        }

        if (jsonObject.has("connection")) {
            heatingUnitDevice.setConnection(context.deserialize(jsonObject.get("connection").getAsJsonObject(), HeatingUnitConnection.class));
        }

        Type typeDevice = new TypeToken<RealmList<HeatingUnitCircuits>>() {
        }.getType();

        if (jsonObject.has("circuits")) {
            try {
                // If "circuits" is not an array, getAsJsonArray throws IllegalStateException. The
                // circuits are then set to null instead of the whole device failing.
                heatingUnitDevice.realmSet$circuits(context.deserialize(jsonObject.get("circuits").getAsJsonArray(), typeDevice));
            } catch (IllegalStateException e){
                heatingUnitDevice.realmSet$circuits(null);
            }
        }
    }

    /**
     * Reads the type, permissions, data, settings and rooms of the device.
     */
    private void processDeviceSpecificData(HeatingUnitDevice heatingUnitDevice, JsonObject jsonObject, JsonDeserializationContext context) {
        // The type string is stored first because every later branch in this method depends on
        // getType().
        heatingUnitDevice.setType(jsonObject.get("type").getAsString());
        // futura gets HRV permissions, and ac116 and tcu get TP207 permissions. All other types
        // leave the permissions unset.
        switch (heatingUnitDevice.getType()){
            case futura:
                heatingUnitDevice.setPermissions(context.deserialize(jsonObject.get("permissions").getAsJsonObject(), HeatingUnitPermissionsHRV.class));
                break;
            case ac116:
            case tcu:
                heatingUnitDevice.setPermissions(context.deserialize(jsonObject.get("permissions").getAsJsonObject(), HeatingUnitPermissionsTP207.class));
                break;
        }

        // getAsJsonObject on a JsonObject returns the same object. processData therefore receives
        // the whole device and reads its "data" key, and gives null data when the key is missing
        // or null.
        heatingUnitDevice.realmSet$data(processData(context, jsonObject.getAsJsonObject(), heatingUnitDevice.getType()));

        // Settings are read for every type except thermostat_ja_100. A JsonParseException while
        // reading them is logged, and the device keeps whatever was already set.
        if (!heatingUnitDevice.getType().equals(HeatingUnitType.thermostat_ja_100)){
            if (jsonObject.has("settings")){
                try{
                    JsonObject jsonSettings = jsonObject.get("settings").getAsJsonObject();
                    heatingUnitDevice.realmSet$settings((context.deserialize(jsonSettings, HeatingUnitSettings.class)));
                    // For futura the settings' "extended_properties" is deserialized separately
                    // into the HRV-specific field of the settings just created.
                    if (heatingUnitDevice.getType().equals(HeatingUnitType.futura)){
                        if (jsonSettings.has("extended_properties")){
                            heatingUnitDevice.realmGet$settings().realmSet$hrvExtendedProperties(context.deserialize(jsonSettings.get("extended_properties").getAsJsonObject(), HeatingUnitHRVSettingsExtendedProperties.class));
                        }
                    }
                } catch (JsonParseException exception){
                    Log.e(TAG, "processDeviceSpecificData: ", exception);
                }
            }
        }

        // Rooms are built for every type except thermometer_ja_100. This step needs "data" to be
        // an object and "rooms" to be an array, and a missing key throws into the outer catch.
        if (!heatingUnitDevice.getType().equals(HeatingUnitType.thermometer_ja_100)){
            JsonObject jsonDataForRooms = jsonObject.get("data").getAsJsonObject();
            // mergeDataWithRoom
            mergeBaseDataWithRooms(context, heatingUnitDevice, jsonObject.get("rooms").getAsJsonArray(), jsonDataForRooms.getAsJsonObject(), heatingUnitDevice.getType());
        }
    }

    /**
     * Replaces the device's room list and adds one HeatingUnitRooms per entry of roomsJson, in
     * array order. A JSONException stops the loop, and the rooms added so far are kept.
     */
    private void mergeBaseDataWithRooms(JsonDeserializationContext context, HeatingUnitDevice heatingUnitDevice, JsonArray roomsJson, JsonObject baseDataJson, HeatingUnitType type) {

        try {
            JSONObject jsonObjectData = new JSONObject(baseDataJson.toString());
            JSONObject jsonObjectRoom;
            JsonObject resultJsonObject;

            JsonObject roomObject;

            heatingUnitDevice.realmSet$rooms(new RealmList<>());
            HeatingUnitRooms heatingUnitRooms;

            for (int i = 0; i < roomsJson.size(); i++) {
                roomObject = roomsJson.get(i).getAsJsonObject();

                // A room with no data, or with JSON null data, is parsed as it is, so processData
                // gives it null data and nothing is merged.
                if (roomObject.get("data") == null || roomObject.get("data").isJsonNull()) {
                    Log.d("RoomObject", roomObject.toString());
                    heatingUnitRooms = processRooms(context, roomObject, type);
                    heatingUnitDevice.realmGet$rooms().add(heatingUnitRooms);
                    continue;
                }

                // room data is merged over a fresh copy of the base data
                jsonObjectRoom = new JSONObject(roomObject.toString());

                // The merge changes its first argument in place. Copying the base data through a
                // string round trip for each room keeps one room's values from reaching the next
                // room.
                JSONObject tempObjectData = new JSONObject(jsonObjectData.toString());
                JSONObject result = mergeBaseDataWithRoomsDataHRV(tempObjectData, roomObject.get("data").getAsJsonObject());
                Log.d("roomData", result.toString());

                jsonObjectRoom.put("data", result);
                // The org.json room is reparsed by Gson so that processRooms can read it through
                // the same Gson API as the device.
                resultJsonObject = (JsonObject) new JsonParser().parse(jsonObjectRoom.toString());
                Log.d("RoomObject", resultJsonObject.toString());

                heatingUnitRooms = processRooms(context, resultJsonObject, type);

                heatingUnitDevice.realmGet$rooms().add(heatingUnitRooms);
            }
        } catch (JSONException e) {
            Log.e("roomData", "error parsing", e);
        }
    }

    /**
     * Each optional field is copied only when its key exists. A JSON null becomes null for the
     * strings and 0 for index and time_updated, and a missing key leaves the field untouched.
     */
    private HeatingUnitRooms processRooms(JsonDeserializationContext context, JsonObject roomObjects, HeatingUnitType type) {
        HeatingUnitRooms heatingUnitRooms = new HeatingUnitRooms();

        if (roomObjects.get("title") != null) {
            heatingUnitRooms.realmSet$title(!roomObjects.get("title").isJsonNull() ? roomObjects.get("title").getAsString() : null);
        }

        if (roomObjects.get("id") != null) {
            heatingUnitRooms.realmSet$id(!roomObjects.get("id").isJsonNull() ? roomObjects.get("id").getAsString() : null);
        }

        if (roomObjects.get("index") != null) {
            heatingUnitRooms.realmSet$index(!roomObjects.get("index").isJsonNull() ? roomObjects.get("index").getAsInt() : 0);
        }

        if (roomObjects.get("time_updated") != null) {
            // The value is read as an int and widened to long.
            heatingUnitRooms.realmSet$time_updated(!roomObjects.get("time_updated").isJsonNull() ? roomObjects.get("time_updated").getAsInt() : 0L);
        }

        heatingUnitRooms.realmSet$data(processData(context, roomObjects, type));
        return heatingUnitRooms;
    }


    /**
     * Returns null when roomObjects has no "data" or it is JSON null. Otherwise "summary" and
     * "controls" must both be present, because each is read without a null check.
     */
    private HeatingUnitData processData(JsonDeserializationContext context, JsonObject roomObjects, HeatingUnitType type) {
        HeatingUnitData heatingUnitData = new HeatingUnitData();

        JsonObject data = null;
        if (roomObjects != null &&
                !roomObjects.isJsonNull() &&
                roomObjects.get("data") != null &&
                !roomObjects.get("data").isJsonNull()) {
            data = roomObjects.getAsJsonObject("data");
        }

        if (data == null) {
            return null;
        }

        // type is used only in this log line; the parsing below does not depend on it.
        Log.d("HeatingUnitData", "deserialize: " + type.toString());
        HeatingUnitDataControls controls;

        heatingUnitData.realmSet$summary((context.deserialize(data.getAsJsonObject().get("summary").getAsJsonObject(), HeatingUnitDataSummary.class)));

        JsonObject control;
        JsonArray arrayControls = data.getAsJsonObject().get("controls").getAsJsonArray();
        heatingUnitData.realmSet$controls(new RealmList<>());
        // Controls keep their JSON order. Each one is deserialized first, so its type is known
        // before its extended properties are read.
        for (int i = 0; i < arrayControls.size(); i++) {
            control = arrayControls.get(i).getAsJsonObject();
            controls = context.deserialize(control, HeatingUnitDataControls.class);
            if (control.get("extended_properties") != null) {
                JsonObject extendedProperties = control.get("extended_properties").getAsJsonObject();
                // Extended properties are stored in one of three typed fields that match the
                // control type. A control of any other type keeps none of its extended properties.
                switch (controls.getType()){
                    case CONTROL_SLIDER_NUMBER:
                        HeatingUnitDataControlsExtendedPropertiesSliderNumber number = context.deserialize(extendedProperties, HeatingUnitDataControlsExtendedPropertiesSliderNumber.class);
                        controls.realmSet$extended_properties_type_slider_number(number);
                        break;
                    case PROGRAM:
                        HeatingUnitDataControlsExtendedPropertiesProgram program = context.deserialize(extendedProperties, HeatingUnitDataControlsExtendedPropertiesProgram.class);
                        controls.realmSet$extended_properties_type_program(program);
                        break;
                    case CONTROL_SLIDER_ENUM:
                        HeatingUnitDataControlsExtendedPropertiesSliderEnum enumeration = context.deserialize(extendedProperties, HeatingUnitDataControlsExtendedPropertiesSliderEnum.class);
                        controls.realmSet$extended_properties_type_slider_enum(enumeration);
                        break;
                }
            }
            heatingUnitData.realmGet$controls().add(controls);
        }

        return heatingUnitData;
    }

    // merges the room data into the base data; array items are matched by their "id"
    private JSONObject mergeBaseDataWithRoomsDataHRV(JSONObject baseJson, JsonObject baseDataJson) {
        String key;
        try {

            for (Map.Entry<String, JsonElement> jsonElementEntry :
                    baseDataJson.entrySet()) {
                key = jsonElementEntry.getKey();

                if (jsonElementEntry.getValue().isJsonPrimitive()) {
                    if (jsonElementEntry.getValue().getAsJsonPrimitive().isString()) {
                        baseJson.put(key, jsonElementEntry.getValue().getAsString());
                    } else {
                        baseJson.put(key, jsonElementEntry.getValue());
                    }
                } else if (jsonElementEntry.getValue().isJsonObject()) {
                    JSONObject newJson;
                    // isNull is true both for a missing key and for a JSON null, so the nested
                    // merge then starts from an empty object.
                    if (baseJson.isNull(key)) {
                        newJson = new JSONObject();
                    } else {
                        newJson = baseJson.getJSONObject(key);
                    }
                    baseJson.put(key, mergeBaseDataWithRoomsDataHRV(newJson, jsonElementEntry.getValue().getAsJsonObject()));
                } else if (jsonElementEntry.getValue().isJsonArray()) {
                    JSONArray jsonArray;
                    if (baseJson.isNull(key)) {
                        jsonArray = new JSONArray();
                    } else {
                        jsonArray = baseJson.getJSONArray(key);
                    }
                    // The map holds the same JSONObject instances as jsonArray. Merging into a map
                    // entry therefore updates the array inside baseJson without putting the array
                    // back.
                    HashMap<String, JSONObject> jsonObjectHashMap = getMapForJSONObjects(jsonArray);
                    JsonArray newArray = jsonElementEntry.getValue().getAsJsonArray();

                    JsonElement element;
                    for (int i = 0; i < newArray.size(); i++) {
                        element = newArray.get(i);
                        // An item is merged only if it is an object with an "id" and the base has
                        // an object with that id. A null map, meaning the base array could not be
                        // indexed, skips every item.
                        if (element.isJsonObject() && element.getAsJsonObject().get("id") != null && jsonObjectHashMap != null
                                && jsonObjectHashMap.get(element.getAsJsonObject().get("id").getAsString()) != null) {
                            mergeBaseDataWithRoomsDataHRV(jsonObjectHashMap.get(element.getAsJsonObject().get("id").getAsString()), element.getAsJsonObject());
                        } else {
                            if (element.isJsonObject()) {
                                element.getAsJsonObject().get("id");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("roomData", "error parsing", e);
        }

        return baseJson;
    }

    /**
     * Indexes the array's objects by their "id" string; with duplicate ids, the later object is
     * kept. Returns null for an empty array, for any item that is not an object or has a missing
     * or null "id", and on a JSONException.
     */
    private HashMap<String, JSONObject> getMapForJSONObjects(JSONArray baseArray) {
        try {
            if (baseArray.length() == 0) {
                return null;
            }
            JSONObject object;
            HashMap<String, JSONObject> result = new HashMap<>();
            for (int i = 0; i < baseArray.length(); i++) {
                object = baseArray.optJSONObject(i);
                if (object == null || baseArray.getJSONObject(i).isNull("id")) {
                    return null;
                }
                // getString converts a numeric id to its string form, so a matching id such as 3
                // is looked up as "3".
                result.put(baseArray.getJSONObject(i).getString("id"), baseArray.getJSONObject(i));
            }

            return result;

        } catch (JSONException e) {
            Log.e("getMapForJSONObjects", "error", e);
            return null;
        }
    }

    /**
     * Copies id, title, time_offset and time_updated only when the key exists and is not JSON
     * null. Otherwise the device keeps its current values.
     */
    private void processPrimitiveTypes(HeatingUnitDevice heatingUnitDevice, JsonObject jsonObject) {
        if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull())
            heatingUnitDevice.realmSet$id(jsonObject.get("id").getAsString());

        if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull())
            heatingUnitDevice.realmSet$title(jsonObject.get("title").getAsString());

        if (jsonObject.has("time_offset") && !jsonObject.get("time_offset").isJsonNull())
            heatingUnitDevice.realmSet$time_offset(jsonObject.get("time_offset").getAsInt());

        if (jsonObject.has("time_updated") && !jsonObject.get("time_updated").isJsonNull())
            heatingUnitDevice.realmSet$time_updated(jsonObject.get("time_updated").getAsInt());
    }

    /**
     * Whether the key is present and not JSON null.
     *
     * @param json
     * @param key
     * @return
     */
    private boolean isAvailable(JsonObject json, String key) {
        return json.get(key) != null && !json.get(key).isJsonNull();
    }

    /**
     * Fills the peripheries only when the key exists, keeping their array order. A null result
     * from the context is not added to the list.
     */
    private void processPeripheries(HeatingUnitDevice heatingUnitDevice, JsonObject jsonObject, JsonDeserializationContext context) {
        if (jsonObject.get("peripheries") != null) {
            JsonArray jsonPeripheries = jsonObject.get("peripheries").getAsJsonArray();
            heatingUnitDevice.realmSet$peripheries(new RealmList<>());
            HeatingUnitPeriphery periphery;
            for (int i = 0; i < jsonPeripheries.size(); i++) {
                JsonObject jsonPeriphery = jsonPeripheries.get(i).getAsJsonObject();
                periphery = context.deserialize(jsonPeriphery, HeatingUnitPeriphery.class);

                if (periphery != null) {
                    heatingUnitDevice.realmGet$peripheries().add(periphery);
                }
            }
        }
    }
}

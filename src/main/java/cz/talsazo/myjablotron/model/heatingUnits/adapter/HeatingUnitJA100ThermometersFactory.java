/*
 * Turns a stored thermometer device into a plain HUJA100Thermometer, and parses thermometer JSON
 * into a ThermometerUnit. getHeatingUnitJA100Thermometers copies the device's own fields and wraps
 * its defaults. It then walks the thermometers, their controls and each control's extended
 * properties in nested loops. Finally, if the defaults hold a temperature control with a non-empty
 * type, that control's type and slider properties are copied into every matching control.
 * parseJSON reads JSON arrays of numbers and strings into RealmList wrappers, and after parsing it
 * copies the unit's checksum onto its device.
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
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;
import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.ThermometerUnit;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100Thermometer;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100ThermometerControls;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100ThermometerDefaults;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100ThermometerDefaultsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.HUJA100ThermometerThermometers;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerControls;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDefaultsControls;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDefaultsControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDefaultsControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDevice;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerThermometers;

import io.realm.RealmList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeatingUnitJA100ThermometersFactory {

    /**
     * Private, so the class is reached only through its static methods.
     */
    private HeatingUnitJA100ThermometersFactory() {
    }

    /**
     * Thermometers must be bound before the merge, because mergeThermometersByDefaultsControls
     * walks output.thermometers and each item's controls list, and bindThermometers creates both.
     * The device and its thermometer list are read without null checks.
     */
    public static HUJA100Thermometer getHeatingUnitJA100Thermometers(ThermometerDevice device) {
        HUJA100Thermometer output = new HUJA100Thermometer();
        output.id = device.getId();
        output.type = device.getType();
        output.checksum = device.realmGet$checksum();

        output.defaults = new HUJA100ThermometerDefaults(device.realmGet$defaults());

        bindThermometers(output, device.realmGet$thermometers());

        // The merge runs only when the wrapped defaults expose controls; otherwise each
        // thermometer keeps the values read from storage.
        if(output.defaults.controls != null) {
            mergeThermometersByDefaultsControls(output, output.defaults);
        }

        return output;
    }

    private static void bindThermometers(HUJA100Thermometer heatingUnitJA100Thermometer,
                                         List<ThermometerThermometers> realmGet$thermometers) {
        // A new list replaces any earlier value, so each call rebuilds the thermometers from
        // scratch. An empty source gives an empty list, not null.
        heatingUnitJA100Thermometer.thermometers = new ArrayList<>();
        for (int i = 0; i < realmGet$thermometers.size(); i++) {
            HUJA100ThermometerThermometers item = new HUJA100ThermometerThermometers();
            item.id = realmGet$thermometers.get(i).realmGet$id();
            item.title = realmGet$thermometers.get(i).realmGet$title();
            item.status = realmGet$thermometers.get(i).realmGet$status();
            item.index = realmGet$thermometers.get(i).realmGet$index();
            item.temperature = realmGet$thermometers.get(i).realmGet$temperature();
            item.last_updated = realmGet$thermometers.get(i).realmGet$last_updated();
            item.pg = realmGet$thermometers.get(i).realmGet$pg();
            item.permission = realmGet$thermometers.get(i).realmGet$permission();

            // Each thermometer gets its own new control objects, so the later merge edits one
            // thermometer's controls without touching another's.
            bindControls(item, realmGet$thermometers.get(i).realmGet$controls());

            heatingUnitJA100Thermometer.thermometers.add(item);
        }
    }

    private static void bindControls(HUJA100ThermometerThermometers heatingUnitJA100Thermometer,
                                     List<ThermometerControls> realmGet$controls) {
        heatingUnitJA100Thermometer.controls = new ArrayList<>();
        for (int i = 0; i < realmGet$controls.size(); i++) {
            HUJA100ThermometerControls controlsItem = new HUJA100ThermometerControls();

            controlsItem.id = realmGet$controls.get(i).realmGet$id();
            controlsItem.status = realmGet$controls.get(i).realmGet$status();
            controlsItem.type = realmGet$controls.get(i).realmGet$type();

            bindExtendedProperties(controlsItem, realmGet$controls.get(i).realmGet$extended_properties());

            heatingUnitJA100Thermometer.controls.add(controlsItem);
        }
    }

    /**
     * Only value, min and max are copied here. Units and step are filled from the defaults in
     * mergeValues. When the source properties are null, extended_properties stays unset, and
     * mergeValues creates it if temperature defaults exist.
     */
    private static void bindExtendedProperties(HUJA100ThermometerControls controlsItem,
                                               ThermometerExtendedProperties realmGet$myProperties) {
        HUJA100ThermometerDefaultsExtendedProperties properties = new HUJA100ThermometerDefaultsExtendedProperties();
        if (realmGet$myProperties != null) {
            properties.value = realmGet$myProperties.realmGet$value();
            properties.min = realmGet$myProperties.realmGet$min();
            properties.max = realmGet$myProperties.realmGet$max();

            controlsItem.extended_properties = properties;
        }
    }

    private static void mergeThermometersByDefaultsControls(HUJA100Thermometer heatingUnitJA100Thermometer,
                                                            HUJA100ThermometerDefaults defaults) {

        // Only the defaults for CONTROL_TEMPERATURE take part in the merge; with no such entry,
        // nothing changes.
        ThermometerDefaultsControls defControl = defaults.controls.get(ThermometerDefaultsControlsID.CONTROL_TEMPERATURE);
        if (defControl == null) {
            return;
        }
        ThermometerDefaultsControlsExtendedPropertiesSliderNumber extendedProperties = defControl.getProperties();
        // A null or empty default type skips the whole merge, because each matching control's type
        // is overwritten with this value.
        if (defControl.realmGet$type() != null && !defControl.realmGet$type().equals("")) {
            for (int i = 0; i < heatingUnitJA100Thermometer.thermometers.size(); i++) {
                mergeValues(heatingUnitJA100Thermometer.thermometers.get(i), extendedProperties, defControl);
            }
        }
    }

    private static void mergeValues(HUJA100ThermometerThermometers thermometer,
                                    ThermometerDefaultsControlsExtendedPropertiesSliderNumber extendedProperties,
                                    ThermometerDefaultsControls defControl) {

        for (int i = 0; i < thermometer.controls.size(); i++) {
            // The control id is upper-cased, but the default's id is used as stored. So a control
            // id "temp" matches a default id "TEMP" but not "Temp".
            if (thermometer.controls.get(i).id.toUpperCase().equals(defControl.realmGet$id())) {
                thermometer.controls.get(i).type = defControl.realmGet$type();
                if (extendedProperties != null) {
                    HUJA100ThermometerDefaultsExtendedProperties properties = thermometer.controls.get(i).extended_properties;
                    if (properties == null) {
                        properties = new HUJA100ThermometerDefaultsExtendedProperties();
                        thermometer.controls.get(i).extended_properties = properties;
                    }

                    // Defaults only fill gaps. A field counts as unset when it is null (units) or
                    // exactly 0 (min, max, step, value). Example: a control read with min 0, max
                    // 30 and value 21, merged with defaults min 5, max 35 and step 1, ends with
                    // min 5, max 30, step 1 and value 21. A stored 0 cannot be told apart from
                    // unset, so it is replaced as well.
                    if (properties.units == null) {
                        properties.units = extendedProperties.realmGet$units();
                    }
                    if (properties.min == 0) {
                        properties.min = extendedProperties.realmGet$min();
                    }
                    if (properties.max == 0) {
                        properties.max = extendedProperties.realmGet$max();
                    }
                    if (properties.step == 0) {
                        properties.step = extendedProperties.realmGet$step();
                    }
                    if (properties.value == 0) {
                        properties.value = extendedProperties.realmGet$value();
                    }
                }
            }
        }
    }

    /**
     * Builds a new Gson on each call. HeatingUnitDevice values go through
     * HeatingUnitDeviceDeserializer, and enums go through EnumAdapterFactory. If the JSON does not
     * fit the model, the error is logged and null is returned.
     */
    public static ThermometerUnit parseJSON(JSONObject jsonObject) {

        // Anonymous TypeToken subclasses capture the full generic list types, so the adapters
        // below apply exactly to RealmList<RealmInt> and RealmList<RealmString>.
        Type listTypeRealmInt = new TypeToken<RealmList<RealmInt>>() {
        }.getType();
        Type listTypeRealmString = new TypeToken<RealmList<RealmString>>() {
        }.getType();

        //Specify auto-mapping GSON configuration
        Gson gson = new GsonBuilder().registerTypeAdapter(HeatingUnitDevice.class, new HeatingUnitDeviceDeserializer())
                .registerTypeAdapterFactory(new EnumAdapterFactory())
                .registerTypeAdapter(listTypeRealmInt, new TypeAdapter<RealmList<RealmInt>>() {
                    // Writing does nothing; this Gson instance is only used for fromJson.
                    @Override
                    public void write(JsonWriter out, RealmList<RealmInt> value) throws IOException {
                        //ignore serialization
                    }

                    @Override
                    public RealmList<RealmInt> read(JsonReader in) throws IOException {
                        // Reads an array such as [1, 2, 3] into three RealmInt wrappers, in order.
                        // A token that is not an array makes beginArray throw, and that failure
                        // reaches the catch below.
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
                        // nextString also accepts numeric tokens, so ["a", 5] yields the strings
                        // "a" and "5".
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
            // Parsing goes through the JSONObject's string form.
            ThermometerUnit model = gson.fromJson(jsonObject.toString(), ThermometerUnit.class);
            // The checksum arrives on the unit, so it is copied down to the device, where code
            // holding only the device can read it. Both null checks keep this step from running on
            // an empty or device-less result.
            if(model != null && model.realmGet$device() != null) {
                model.realmGet$device().realmSet$checksum(model.realmGet$checksum());
            }
            return model;
        } catch (IllegalStateException | JsonSyntaxException exception) {
            // Only these two exception types are caught; any other runtime exception propagates to
            // the caller.
            Log.e("parseJSON", "error", exception);
        }

        return null;
    }
}

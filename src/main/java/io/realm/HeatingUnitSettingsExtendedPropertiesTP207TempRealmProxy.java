/*
 * Binds HeatingUnitSettingsExtendedPropertiesTP207Temp to the Realm schema, its table and JSON
 * import; every method forwards to a StoreBackedRealmProxy helper, passing this model's class name
 * or class object.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Temp;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for HeatingUnitSettingsExtendedPropertiesTP207Temp, which has no generated proxy here; the others are inherited.
 */
public class HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxy extends StoreBackedRealmProxy {

    /**
     * Returns the entry if realmSchema already contains the name and otherwise creates one, so a
     * second call does not create another.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "HeatingUnitSettingsExtendedPropertiesTP207Temp");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Temp");
    }

    public static HeatingUnitSettingsExtendedPropertiesTP207Temp createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, HeatingUnitSettingsExtendedPropertiesTP207Temp.class);
    }

    /**
     * A JSON null at the reader's position becomes the text null, which Gson parses to a null
     * instance before realm.copy receives it.
     */
    public static HeatingUnitSettingsExtendedPropertiesTP207Temp createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, HeatingUnitSettingsExtendedPropertiesTP207Temp.class);
    }
}

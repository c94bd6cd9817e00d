/*
 * Binds HeatingUnitSettingsExtendedPropertiesHRVAuto to the Realm schema, its table and JSON
 * import; every method forwards to a StoreBackedRealmProxy helper, passing this model's class name
 * or class object.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVAuto;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for HeatingUnitSettingsExtendedPropertiesHRVAuto, which has no generated proxy here; the others are inherited.
 */
public class HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxy extends StoreBackedRealmProxy {

    /**
     * Reuses the schema entry named after the class if present, otherwise creates it.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "HeatingUnitSettingsExtendedPropertiesHRVAuto");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesHRVAuto");
    }

    /**
     * Turns the JSONObject back into text, parses it with Gson into a new instance, and passes
     * that instance to realm.copy with the update flag.
     */
    public static HeatingUnitSettingsExtendedPropertiesHRVAuto createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, HeatingUnitSettingsExtendedPropertiesHRVAuto.class);
    }

    public static HeatingUnitSettingsExtendedPropertiesHRVAuto createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, HeatingUnitSettingsExtendedPropertiesHRVAuto.class);
    }
}

/*
 * Binds HeatingUnitSettingsExtendedPropertiesHRVBoost to the Realm schema, its table and JSON
 * import; every method forwards to a StoreBackedRealmProxy helper, passing this model's class name
 * or class object.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesHRVBoost;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for HeatingUnitSettingsExtendedPropertiesHRVBoost, which has no generated proxy here; the others are inherited.
 */
public class HeatingUnitSettingsExtendedPropertiesHRVBoostRealmProxy extends StoreBackedRealmProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "HeatingUnitSettingsExtendedPropertiesHRVBoost");
    }

    /**
     * Fetches the table by its name, which is the class name prefixed with class_.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesHRVBoost");
    }

    public static HeatingUnitSettingsExtendedPropertiesHRVBoost createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, HeatingUnitSettingsExtendedPropertiesHRVBoost.class);
    }

    /**
     * Reads one whole JSON value from the stream into a Gson tree, then stores the parsed object
     * with update off; afterwards the reader sits just past that value.
     */
    public static HeatingUnitSettingsExtendedPropertiesHRVBoost createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, HeatingUnitSettingsExtendedPropertiesHRVBoost.class);
    }
}

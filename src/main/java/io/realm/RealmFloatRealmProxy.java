/*
 * Maps the RealmFloat model to its schema entry, its class_RealmFloat table and JSON import, each
 * by one call into the StoreBackedRealmProxy helpers.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.RealmFloat;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for RealmFloat, which has no generated proxy here; the others are inherited.
 */
public class RealmFloatRealmProxy extends StoreBackedRealmProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "RealmFloat");
    }

    /**
     * Finds the table by name only, so the class_RealmFloat string must match the stored table.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_RealmFloat");
    }

    public static RealmFloat createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, RealmFloat.class);
    }

    /**
     * Reads the next JSON value, whether object, array, number, string, boolean or null, and
     * stores the result with update off.
     */
    public static RealmFloat createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, RealmFloat.class);
    }
}

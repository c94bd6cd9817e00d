/*
 * Maps the RealmString model to its schema entry, its class_RealmString table and JSON import
 * through the StoreBackedRealmProxy helpers.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for RealmString, which has no generated proxy here; the others are inherited.
 */
public class RealmStringRealmProxy extends StoreBackedRealmProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "RealmString");
    }

    /**
     * The table is found by name alone: class_ followed by RealmString.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_RealmString");
    }

    public static RealmString createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, RealmString.class);
    }

    /**
     * Strings in the stream are copied through verbatim, and a number is written back as its
     * digits, not quoted.
     */
    public static RealmString createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, RealmString.class);
    }
}

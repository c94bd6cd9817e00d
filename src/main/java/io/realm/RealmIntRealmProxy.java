/*
 * Maps the RealmInt model to its schema entry, its class_RealmInt table and JSON import through
 * the StoreBackedRealmProxy helpers.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.RealmInt;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for RealmInt, which has no generated proxy here; the others are inherited.
 */
public class RealmIntRealmProxy extends StoreBackedRealmProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "RealmInt");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_RealmInt");
    }

    /**
     * Parsing comes first, so any Gson parse error surfaces here before realm.copy is reached.
     */
    public static RealmInt createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, RealmInt.class);
    }

    /**
     * Booleans and nulls are rebuilt exactly; strings and numbers both come back as their source
     * text.
     */
    public static RealmInt createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, RealmInt.class);
    }
}

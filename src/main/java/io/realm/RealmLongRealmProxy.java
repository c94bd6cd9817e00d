/*
 * Maps the RealmLong model to its schema entry, its class_RealmLong table and JSON import through
 * the StoreBackedRealmProxy helpers.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.RealmLong;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for RealmLong, which has no generated proxy here; the others are inherited.
 */
public class RealmLongRealmProxy extends StoreBackedRealmProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "RealmLong");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_RealmLong");
    }

    /**
     * update is handed unchanged to realm.copy; the JSONObject is only read, through its toString
     * output.
     */
    public static RealmLong createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, RealmLong.class);
    }

    /**
     * Numbers are read as text into BigDecimal, so a value beyond double precision such as
     * 9007199254740993 is not rounded before Gson sees it.
     */
    public static RealmLong createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, RealmLong.class);
    }
}

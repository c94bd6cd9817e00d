/*
 * Attaches the HeatingUnitScheduleListData model to the Realm schema, its table and JSON import,
 * each method forwarding to a StoreBackedRealmProxy helper.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for HeatingUnitScheduleListData, which has no generated proxy here; the others are inherited.
 */
public class HeatingUnitScheduleListDataRealmProxy extends StoreBackedRealmProxy {

    /**
     * Returns the named schema entry, creating it only when the schema lacks it.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "HeatingUnitScheduleListData");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_HeatingUnitScheduleListData");
    }

    /**
     * The JSONObject is printed to text, Gson builds a new instance from it, and that instance
     * goes to realm.copy with update.
     */
    public static HeatingUnitScheduleListData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, HeatingUnitScheduleListData.class);
    }

    /**
     * Always stores with update off.
     */
    public static HeatingUnitScheduleListData createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, HeatingUnitScheduleListData.class);
    }
}

/*
 * Binds HeatingUnitSettingsExtendedPropertiesTP207Warnings to the Realm schema, its table and JSON
 * import; every method forwards to a StoreBackedRealmProxy helper, passing this model's class name
 * or class object.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207Warnings;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for HeatingUnitSettingsExtendedPropertiesTP207Warnings, which has no generated proxy here; the others are inherited.
 */
public class HeatingUnitSettingsExtendedPropertiesTP207WarningsRealmProxy extends StoreBackedRealmProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "HeatingUnitSettingsExtendedPropertiesTP207Warnings");
    }

    /**
     * Looks the table up by name in the shared realm, putting the class_ prefix before the class
     * name.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesTP207Warnings");
    }

    /**
     * Parses through text: the JSONObject is printed, Gson builds a new object from that string,
     * and realm.copy receives it along with update.
     */
    public static HeatingUnitSettingsExtendedPropertiesTP207Warnings createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, HeatingUnitSettingsExtendedPropertiesTP207Warnings.class);
    }

    public static HeatingUnitSettingsExtendedPropertiesTP207Warnings createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, HeatingUnitSettingsExtendedPropertiesTP207Warnings.class);
    }
}

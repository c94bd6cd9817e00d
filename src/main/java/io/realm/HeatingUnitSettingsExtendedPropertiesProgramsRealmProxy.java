/*
 * Binds HeatingUnitSettingsExtendedPropertiesPrograms to the Realm schema, its table and JSON
 * import; every method forwards to a StoreBackedRealmProxy helper, passing this model's class name
 * or class object.
 */
package io.realm;

import android.util.JsonReader;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesPrograms;

import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Proxy entry points for HeatingUnitSettingsExtendedPropertiesPrograms, which has no generated proxy here; the others are inherited.
 */
public class HeatingUnitSettingsExtendedPropertiesProgramsRealmProxy extends StoreBackedRealmProxy {

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        return createRealmObjectSchema(realmSchema, "HeatingUnitSettingsExtendedPropertiesPrograms");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        return sharedRealm.getTable("class_HeatingUnitSettingsExtendedPropertiesPrograms");
    }

    /**
     * json must be non-null because its text is taken first; update is passed through unchanged to
     * realm.copy.
     */
    public static HeatingUnitSettingsExtendedPropertiesPrograms createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return fromJson(realm, json.toString(), update, HeatingUnitSettingsExtendedPropertiesPrograms.class);
    }

    /**
     * Numbers from the stream are kept as BigDecimal text, so 2.50 reaches Gson as 2.50 rather
     * than being rounded through a double first.
     */
    public static HeatingUnitSettingsExtendedPropertiesPrograms createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        return fromJson(realm, reader, HeatingUnitSettingsExtendedPropertiesPrograms.class);
    }
}

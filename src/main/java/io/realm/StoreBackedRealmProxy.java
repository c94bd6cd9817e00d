package io.realm;

import android.util.JsonReader;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.realm.internal.RealmObjectProxy;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Entry points shared by the proxies of the element models whose generated code is missing. They
 * work on the model objects through the Realm's object store rather than on table rows; each
 * subclass adds the ones that need its model class.
 */
abstract class StoreBackedRealmProxy {

    static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema, String className) {
        return realmSchema.contains(className) ? realmSchema.get(className) : realmSchema.create(className);
    }

    static <E extends RealmModel> E fromJson(Realm realm, String json, boolean update, Class<E> clazz) {
        return realm.copy(new Gson().fromJson(json, clazz), update);
    }

    static <E extends RealmModel> E fromJson(Realm realm, JsonReader reader, Class<E> clazz) throws IOException {
        return fromJson(realm, read(reader).toString(), false, clazz);
    }

    private static JsonElement read(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                final JsonObject object = new JsonObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.add(reader.nextName(), read(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                final JsonArray array = new JsonArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(read(reader));
                }
                reader.endArray();
                return array;
            case NULL:
                reader.nextNull();
                return JsonNull.INSTANCE;
            case BOOLEAN:
                return new JsonPrimitive(reader.nextBoolean());
            case NUMBER:
                return new JsonPrimitive(new BigDecimal(reader.nextString()));
            default:
                return new JsonPrimitive(reader.nextString());
        }
    }

    public static <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copy(object, update);
    }

    /** Stores the object and returns its position among the stored objects of its class. */
    public static <E extends RealmModel> long insert(Realm realm, E object, Map<RealmModel, Long> cache) {
        return insert(realm, object, false, cache);
    }

    public static <E extends RealmModel> long insertOrUpdate(Realm realm, E object, Map<RealmModel, Long> cache) {
        return insert(realm, object, true, cache);
    }

    private static <E extends RealmModel> long insert(Realm realm, E object, boolean update, Map<RealmModel, Long> cache) {
        final E stored = realm.copy(object, update);
        synchronized (realm.store) {
            final long index = realm.store.objectsOf(stored.getClass()).indexOf(stored);
            cache.put(object, index);
            return index;
        }
    }

    /** An unmanaged copy of the object and everything it links to, or null beyond maxDepth. */
    public static <E extends RealmModel> E createDetachedCopy(E realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return currentDepth > maxDepth ? null : Realm.copy(realmObject, null, false, new IdentityHashMap<Object, Object>());
    }
}

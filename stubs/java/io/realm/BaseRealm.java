// Stand-in for Realm Java's BaseRealm (its native library does not load on a JVM): instance state over an in-memory store shared by all instances of one configuration in the process.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

abstract class BaseRealm implements Closeable {

    static Context applicationContext;

    /** What a generated proxy binds to while its constructor runs. */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<Class<?>, List<Field>>();

    final long threadId = Thread.currentThread().getId();
    final RealmConfiguration configuration;
    final Store store;
    final SharedRealm sharedRealm;
    final RealmSchema schema = new RealmSchema(this);
    private boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            Store found = STORES.get(configuration.getPath());
            if (found == null) {
                found = new Store(configuration.getPath());
                STORES.put(configuration.getPath(), found);
            }
            store = found;
        }
        sharedRealm = store.sharedRealm;
    }

    public String getPath() {
        return configuration.getPath();
    }

    void checkIfValid() {
        // Only closing is checked here; Realm also throws when an instance is used from a thread
        // other than the one that opened it.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Takes the store's write lock, so writers on other threads wait, and remembers what is stored. */
    public void beginTransaction() {
        checkIfValid();
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        synchronized (store) {
            store.before = new HashMap<Class<?>, List<RealmModel>>();
            for (Map.Entry<Class<?>, List<RealmModel>> entry : store.objects.entrySet()) {
                store.before.put(entry.getKey(), new ArrayList<RealmModel>(entry.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        store.writeLock.unlock();
        final List<Realm> listening;
        synchronized (store) {
            listening = new ArrayList<Realm>(store.listening);
        }
        for (Realm realm : listening) {
            realm.notifyListeners();
        }
    }

    /** Puts back the objects stored at beginTransaction; fields set on stored objects meanwhile keep their values. */
    public void cancelTransaction() {
        // Realm itself rolls back every write of the transaction, field changes on stored objects
        // included.
        checkInTransaction();
        synchronized (store) {
            for (List<RealmModel> objects : store.objects.values()) {
                setDeleted(objects, true);
            }
            store.objects.clear();
            store.objects.putAll(store.before);
            for (List<RealmModel> objects : store.objects.values()) {
                setDeleted(objects, false);
            }
        }
        store.writeLock.unlock();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Any thread may close here, and each close affects just this instance; Realm throws when
        // closed from another thread, and it counts the opens per thread, closing only on the
        // last.
        closed = true;
        synchronized (store) {
            store.listening.remove(this);
        }
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        schema.getColumnInfo(clazz);
        return sharedRealm.getTable("class_" + clazz.getSimpleName());
    }

    /** Builds the generated proxy of clazz over the given row. */
    <E extends RealmModel> E get(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
        final Table table = getTable(clazz);
        objectContext.get().set(this, new Row(table, rowIndex), schema.getColumnInfo(clazz), acceptDefaultValue, excludeFields);
        try {
            final Constructor<?> constructor = proxyClass(clazz).getDeclaredConstructor();
            constructor.setAccessible(true);
            return clazz.cast(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            objectContext.get().set(null, null, null, false, null);
        }
    }

    static Class<?> proxyClass(Class<?> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
    }

    /** The fields Realm persists: those of the model class and its superclasses below RealmObject that are not static, transient or @Ignore. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<Field>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()
                                && !field.isAnnotationPresent(Ignore.class)) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Object fieldValue(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
    }

    static void setDeleted(List<RealmModel> objects, boolean deleted) {
        if (objects != null) {
            for (RealmModel object : objects) {
                ((RealmObject) object).deleted = deleted;
            }
        }
    }

    /** The objects, tables and listening instances of one configuration. */
    static final class Store {
        final SharedRealm sharedRealm;
        final Map<Class<?>, List<RealmModel>> objects = new HashMap<Class<?>, List<RealmModel>>();
        final ReentrantLock writeLock = new ReentrantLock();
        final List<Realm> listening = new ArrayList<Realm>();
        Map<Class<?>, List<RealmModel>> before;

        Store(String path) {
            sharedRealm = new SharedRealm(path);
        }

        List<RealmModel> objectsOf(Class<?> clazz) {
            List<RealmModel> list = objects.get(clazz);
            if (list == null) {
                list = new ArrayList<RealmModel>();
                objects.put(clazz, list);
            }
            return list;
        }
    }

    static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        BaseRealm getRealm() {
            return realm;
        }

        Row getRow() {
            return row;
        }

        ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}

// Stand-in for Realm Java's Realm (its native library does not load on a JVM): an in-memory object store per configuration, shared by the instances in the process; it holds deep copies of the objects it is given.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    private static RealmConfiguration defaultConfiguration;

    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<RealmChangeListener<Realm>>();
    private final Handler handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call here makes a new instance; Realm hands back one cached, reference-counted
        // instance per thread and configuration.
        return new Realm(defaultConfiguration);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Runs the transaction on a background thread with an instance of its own. */
    public void executeTransactionAsync(final Transaction transaction) {
        // Returns nothing and starts a new thread for each call; Realm runs the transaction on its
        // own executor and returns a RealmAsyncTask that can cancel it.
        final RealmConfiguration configuration = this.configuration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Realm realm = new Realm(configuration);
                try {
                    realm.executeTransaction(transaction);
                } finally {
                    realm.close();
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        synchronized (store) {
            // The query gets a copy of the stored list as it is now, so later writes do not show
            // in it; Realm's queries read the live table, and its RealmResults update as the data
            // changes.
            return new RealmQuery<E>(new ArrayList<E>((List<E>) (List<?>) store.objectsOf(clazz)));
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public void insertOrUpdate(RealmModel object) {
        copy(object, true);
    }

    <E extends RealmModel> E copy(E object, boolean update) {
        checkInTransaction();
        synchronized (store) {
            return copy(object, store, update, new IdentityHashMap<Object, Object>());
        }
    }

    /**
     * Deep copy of object and the objects it links to into target, or unmanaged when target is
     * null. A stored object with the same @PrimaryKey is overwritten in place when update is set.
     */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object, Store target, boolean update, Map<Object, Object> copies) {
        // A null object simply comes back as null here, where Realm's copyToRealm throws
        // IllegalArgumentException for null.
        if (object == null || target != null && ((RealmObject) object).store == target) {
            return object;
        }
        Object copy = copies.get(object);
        if (copy != null) {
            return (E) copy;
        }
        try {
            final List<Field> fields = fields(object.getClass());
            final List<RealmModel> stored = target == null ? null : target.objectsOf(object.getClass());
            for (Field field : fields) {
                if (stored != null && field.isAnnotationPresent(PrimaryKey.class) && field.get(object) != null) {
                    for (RealmModel candidate : stored) {
                        if (field.get(object).equals(field.get(candidate))) {
                            copy = candidate;
                        }
                    }
                    if (copy != null && !update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + field.get(object));
                    }
                }
            }
            if (copy == null) {
                final Constructor<?> constructor = object.getClass().getDeclaredConstructor();
                constructor.setAccessible(true);
                copy = constructor.newInstance();
                if (stored != null) {
                    ((RealmObject) copy).store = target;
                    stored.add((RealmModel) copy);
                }
            }
            copies.put(object, copy);
            for (Field field : fields) {
                Object value = field.get(object);
                if (value instanceof RealmModel) {
                    value = copy(value, target, update, copies);
                } else if (value instanceof RealmList) {
                    final RealmList<RealmModel> list = new RealmList<RealmModel>();
                    list.managed = target != null;
                    for (Object item : (RealmList<?>) value) {
                        list.add((RealmModel) copy(item, target, update, copies));
                    }
                    value = list;
                }
                field.set(copy, value);
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        synchronized (store) {
            setDeleted(store.objects.remove(clazz), true);
        }
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (store) {
            for (List<RealmModel> objects : store.objects.values()) {
                setDeleted(objects, true);
            }
            store.objects.clear();
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        // Any thread may add a listener here; Realm throws IllegalStateException when a listener
        // is added on a thread without a Looper.
        listeners.add(listener);
        synchronized (store) {
            if (!store.listening.contains(this)) {
                store.listening.add(this);
            }
        }
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            synchronized (store) {
                store.listening.remove(this);
            }
        }
    }

    /** After a commit: calls the listeners on the looper of the thread that opened this instance. */
    void notifyListeners() {
        final Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (RealmChangeListener<Realm> listener : new ArrayList<RealmChangeListener<Realm>>(listeners)) {
                    listener.onChange(Realm.this);
                }
            }
        };
        if (handler == null) {
            // With no looper the listeners run at once on the committing thread, which Realm never
            // does since it refuses such listeners.
            notify.run();
        } else {
            handler.post(notify);
        }
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        return get(clazz, getTable(clazz).addEmptyRow(), acceptDefaultValue, excludeFields);
    }
}

// Stand-in for Realm Java's io.realm.Realm (not served; the real library needs Realm's native core and
// does not run on a desktop JVM). Objects live in memory for the life of the process, one store per
// configured file name; a stored object is the instance the callers get back, so setters persist.
package io.realm;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    // File path -> store, kept until deleteRealm.
    private static final Map<String, Store> stores = new HashMap<>();
    // File path -> open instance, shared by all threads and reference counted.
    private static final Map<String, Realm> instances = new HashMap<>();

    private final String fileName;
    private final Store store;
    private final boolean autoRefresh;
    private int referenceCount;

    private Realm(String fileName, Store store) {
        this.fileName = fileName;
        this.store = store;
        this.autoRefresh = Looper.myLooper() != null;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The store is the file in the app's files folder, as Realm keeps it. */
    private static String path(RealmConfiguration configuration) {
        checkInitialized();
        return new File(applicationContext.getFilesDir(), configuration.getRealmFileName()).getPath();
    }

    static synchronized void checkInitialized() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("No default RealmConfiguration was set: call setDefaultConfiguration first.");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        String name = path(configuration);
        Store store = stores.get(name);
        if (store == null) {
            store = new Store(configuration.getSchemaVersion());
            stores.put(name, store);
        } else if (store.version > configuration.getSchemaVersion()) {
            throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion()
                    + " is less than last set version " + store.version + ".");
        } else if (store.version < configuration.getSchemaVersion()) {
            // A newer configured version is refused here until migrateRealm has raised the stored
            // one; Realm instead runs the migration set on the configuration when the file is
            // opened.
            throw new IllegalStateException("Migration is required: " + name + " is at schema version "
                    + store.version + ", the configuration asks for " + configuration.getSchemaVersion() + ".");
        }
        // One instance per file serves every thread here, so its reference count adds up opens and
        // closes from all threads together; Realm keeps a separate reference-counted instance for
        // each thread and throws when an instance is used on a thread other than the one that
        // opened it.
        Realm realm = instances.get(name);
        if (realm == null) {
            realm = new Realm(name, store);
            instances.put(name, realm);
        }
        realm.referenceCount++;
        return realm;
    }

    /**
     * Runs the migration when the stored schema version is older than the configured one.
     */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration)
            throws FileNotFoundException {
        synchronized (Realm.class) {
            String name = path(configuration);
            Store store = stores.get(name);
            if (store == null) {
                throw new FileNotFoundException("Cannot migrate a Realm file which doesn't exist: " + name);
            }
            if (instances.containsKey(name)) {
                throw new IllegalStateException("Cannot migrate a Realm file that is already open: " + name);
            }
            long newVersion = configuration.getSchemaVersion();
            if (store.version >= newVersion) {
                return;
            }
            if (migration == null) {
                throw new IllegalArgumentException("RealmMigration must be provided.");
            }
            store.lock.lock();
            try {
                migration.migrate(new DynamicRealm(store.schema), store.version, newVersion);
                store.version = newVersion;
            } finally {
                store.lock.unlock();
            }
        }
    }

    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        String name = path(configuration);
        if (instances.containsKey(name)) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm: " + name);
        }
        stores.remove(name);
        return true;
    }

    public boolean isClosed() {
        synchronized (Realm.class) {
            return referenceCount == 0;
        }
    }

    /**
     * Releases one reference; the instance closes when the last one is released.
     */
    @Override
    public void close() {
        synchronized (Realm.class) {
            if (referenceCount == 0) {
                return;
            }
            referenceCount--;
            if (referenceCount == 0 && instances.get(fileName) == this) {
                instances.remove(fileName);
            }
        }
    }

    /**
     * True when the instance was opened on a thread with a Looper.
     */
    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public long getVersion() {
        checkIfValid();
        return store.version;
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return store.schema;
    }

    public void beginTransaction() {
        checkIfValid();
        if (store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + fileName);
        }
        store.lock.lock();
    }

    public void commitTransaction() {
        checkIfValidAndInTransaction();
        store.lock.unlock();
    }

    /**
     * Changes made before a failure are not rolled back; the transaction is only ended.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            // The lock is released, but changes already made to stored objects stay in the store,
            // unlike Realm, which cancels the transaction and discards them before rethrowing.
            if (store.lock.isHeldByCurrentThread()) {
                store.lock.unlock();
            }
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        // The query works on a copy of the class's object list taken now, so objects stored after
        // where() and before findFirst() are not seen; Realm evaluates the query against the data
        // when findFirst() is called.
        return new RealmQuery<>(clazz, store.snapshot(clazz));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValidAndInTransaction();
        if (primaryKeyField(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return store.put(newInstance(clazz), false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValidAndInTransaction();
        Field key = primaryKeyField(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined.");
        }
        E object = newInstance(clazz);
        setValue(key, object, primaryKeyValue);
        return store.put(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValidAndInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        // No primary key is required here, so an object of a class without one is added as a new
        // stored copy on each call; Realm's copyToRealmOrUpdate throws IllegalArgumentException
        // for such a class.
        return manage(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkIfValidAndInTransaction();
        List<E> managed = new ArrayList<>();
        if (objects != null) {
            for (E object : objects) {
                managed.add(copyToRealmOrUpdate(object));
            }
        }
        return managed;
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        if (realmObject == null || !store.contains(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return detach(realmObject);
    }

    /**
     * Creates one object (with its linked objects and lists) from a JSON object.
     */
    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, String json) {
        checkIfValidAndInTransaction();
        if (clazz == null || json == null || json.isEmpty()) {
            return null;
        }
        return manage(new Gson().fromJson(json, clazz), false);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValidAndInTransaction();
        store.removeAll(clazz);
    }

    static void deleteManaged(RealmModel object) {
        Store owner = null;
        synchronized (Realm.class) {
            for (Store store : stores.values()) {
                if (store.contains(object)) {
                    owner = store;
                    break;
                }
            }
        }
        if (owner == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!owner.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // The removed object keeps its field values and stays readable here; in Realm a deleted
        // object becomes invalid and reading its fields throws IllegalStateException.
        owner.remove(object);
    }

    private void checkIfValid() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkIfValidAndInTransaction() {
        checkIfValid();
        if (!store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // Stores a copy of object (linked objects and lists copied too) and returns the stored copy.
    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E manage(E object, boolean update) {
        if (store.contains(object)) {
            return object;
        }
        E copy = (E) newInstance(object.getClass());
        for (Field field : fields(object.getClass())) {
            Object value = getValue(field, object);
            if (value instanceof RealmModel) {
                value = manage((RealmModel) value, update);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmModel ? manage((RealmModel) item, update) : item);
                }
                value = list;
            }
            setValue(field, copy, value);
        }
        return store.put(copy, update);
    }

    // An unmanaged deep copy.
    @SuppressWarnings("unchecked")
    private static <E> E detach(E object) {
        E copy = (E) newInstance(object.getClass());
        for (Field field : fields(object.getClass())) {
            Object value = getValue(field, object);
            if (value instanceof RealmModel) {
                value = detach(value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmModel ? detach(item) : item);
                }
                value = list;
            }
            setValue(field, copy, value);
        }
        return copy;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Field primaryKeyField(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object getValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setValue(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    // One file's data: objects by class, schema and schema version; the lock is the write transaction.
    private static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final RealmSchema schema = new RealmSchema();
        final Map<Class<?>, List<RealmModel>> objects = new HashMap<>();
        long version;

        Store(long version) {
            this.version = version;
        }

        synchronized boolean contains(Object object) {
            List<RealmModel> list = objects.get(object.getClass());
            if (list != null) {
                for (RealmModel stored : list) {
                    if (stored == object) {
                        return true;
                    }
                }
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmModel> List<E> snapshot(Class<E> clazz) {
            List<RealmModel> list = objects.get(clazz);
            return list == null ? new ArrayList<>() : new ArrayList<>((List<E>) list);
        }

        // Adds object unless its primary key is taken; with update the stored object with that key takes
        // its values.
        @SuppressWarnings("unchecked")
        synchronized <E extends RealmModel> E put(E object, boolean update) {
            Class<?> clazz = object.getClass();
            schema.register(clazz);
            // A stored object's list fields are never null.
            for (Field field : fields(clazz)) {
                if (RealmList.class.isAssignableFrom(field.getType()) && getValue(field, object) == null) {
                    setValue(field, object, new RealmList<>());
                }
            }
            List<RealmModel> list = objects.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                objects.put(clazz, list);
            }
            Field key = primaryKeyField(clazz);
            if (key != null) {
                Object value = getValue(key, object);
                for (RealmModel stored : list) {
                    if (Objects.equals(getValue(key, stored), value)) {
                        if (!update) {
                            throw new IllegalArgumentException("Primary key value already exists: " + value
                                    + " in " + clazz.getSimpleName());
                        }
                        for (Field field : fields(clazz)) {
                            setValue(field, stored, getValue(field, object));
                        }
                        return (E) stored;
                    }
                }
            }
            list.add(object);
            return object;
        }

        synchronized void remove(Object object) {
            List<RealmModel> list = objects.get(object.getClass());
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i) == object) {
                    list.remove(i);
                    return;
                }
            }
        }

        synchronized void removeAll(Class<?> clazz) {
            objects.remove(clazz);
        }
    }
}

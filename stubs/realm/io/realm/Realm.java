// Stand-in for the Realm database library (see README). The published library needs its Android
// native library and a Gradle bytecode transform, neither of which runs here. This one keeps the
// objects in memory for the life of the process (Realm.init starts an empty store) and does the
// real work of the calls the app makes: createObject and queries return the stored objects, which
// the app then changes in place, as it does with Realm's managed objects; insert stores a copy.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        store.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        }
        return new Realm();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, new ArrayList<>((List<E>) (List<?>) objects(clazz)));
    }

    /** Makes a stored object with the given primary key. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            Field key = primaryKey(clazz);
            key.set(object, key.getType() == long.class ? ((Number) primaryKeyValue).longValue() : primaryKeyValue);
            store(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    /**
     * Stores a field-by-field copy of an object that is not stored yet, so later changes to the
     * object itself are not stored; one already stored under its primary key is replaced.
     */
    public void insert(RealmObject object) {
        if (objects(object.getClass()).contains(object)) {
            return;
        }
        try {
            RealmObject copy = object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
            }
            store(copy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getName(), e);
        }
    }

    private void store(RealmObject object) {
        List<RealmObject> objects = objects(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = read(object, key.getName());
            objects.removeIf(stored -> id.equals(read(stored, key.getName())));
        }
        objects.add(object);
    }

    void delete(List<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            objects(object.getClass()).remove(object);
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
    }

    private static List<RealmObject> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }
}

// Stand-in for Realm Java's io.realm.RealmSchema (not served; the real library needs Realm's native core
// and does not run on a desktop JVM). Classes enter the schema through a migration or when an object of
// the class is first stored.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    public synchronized RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public synchronized boolean contains(String className) {
        return classes.containsKey(className);
    }

    // Adds the class with the fields of its bean, unless the schema has it already.
    synchronized void register(Class<?> clazz) {
        if (classes.containsKey(clazz.getSimpleName())) {
            return;
        }
        RealmObjectSchema objectSchema = create(clazz.getSimpleName());
        for (Field field : Realm.fields(clazz)) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                objectSchema.addFieldName(field.getName());
            } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                objectSchema.addField(field.getName(), field.getType(), FieldAttribute.PRIMARY_KEY);
            } else {
                objectSchema.addField(field.getName(), field.getType());
            }
        }
    }
}

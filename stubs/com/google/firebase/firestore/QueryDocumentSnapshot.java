package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's QueryDocumentSnapshot: a document that a query of the in-memory
 * FirebaseFirestore stand-in found.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }

    /** A new object of the type, each of its declared fields filled from the field of that name. */
    public <T> T toObject(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && data.containsKey(field.getName())) {
                    field.setAccessible(true);
                    // Values go in as stored, so a Long into an int field throws; Firestore
                    // converts it.
                    field.set(object, data.get(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not turn the document into " + type.getName(), e);
        }
    }
}

package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Cloud Firestore's DocumentSnapshot: what one document of the in-memory
 * FirebaseFirestore stand-in held when it was read; no fields when it did not exist.
 */
public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Map<String, Object> getData() {
        return data;
    }
}

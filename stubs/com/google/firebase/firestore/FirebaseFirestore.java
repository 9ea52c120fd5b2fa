package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for Cloud Firestore, a database server that can't be had here: a small working
 * in-memory replacement, one store for the process. Documents live at slash-separated paths
 * (collection/id/collection/id...), nested to any depth; a document's subcollections stay when it
 * is deleted, as in Firestore. Snapshot listeners hear their data once at once and again after
 * every change they cover, on the main thread, until removed.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {}

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        // The path is not checked here; Firestore throws IllegalArgumentException unless it has an
        // odd number of segments.
        return new CollectionReference(this, path);
    }

    Map<String, Object> read(String path) {
        Map<String, Object> fields = documents.get(path);
        return fields == null ? null : new HashMap<>(fields);
    }

    /** The documents directly inside a collection, in the order they were created. */
    List<String> list(String collectionPath) {
        List<String> paths = new ArrayList<>();
        for (String path : documents.keySet()) {
            if (isIn(collectionPath, path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    static boolean isIn(String collectionPath, String documentPath) {
        return documentPath.startsWith(collectionPath + "/") && documentPath.indexOf('/', collectionPath.length() + 1) < 0;
    }

    void write(String path, Map<String, Object> fields) {
        Map<String, Object> stored = new HashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // Only top-level values are converted here; Firestore also turns numbers inside nested
            // maps and lists into Long or Double.
            stored.put(field.getKey(), normalize(field.getValue()));
        }
        documents.put(path, stored);
        changed(path);
    }

    void remove(String path) {
        if (documents.remove(path) != null) {
            changed(path);
        }
    }

    /** Firestore keeps whole numbers as Long and other numbers as Double. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    ListenerRegistration watch(Predicate<String> covers, Runnable deliver) {
        Watch watch = new Watch(covers, deliver);
        watches.add(watch);
        post(watch);
        return () -> {
            watch.active = false;
            watches.remove(watch);
        };
    }

    private void changed(String documentPath) {
        for (Watch watch : new ArrayList<>(watches)) {
            if (watch.covers.test(documentPath)) {
                post(watch);
            }
        }
    }

    private void post(Watch watch) {
        mainThread.post(() -> {
            if (watch.active) {
                watch.deliver.run();
            }
        });
    }

    private static class Watch {
        final Predicate<String> covers;
        final Runnable deliver;
        boolean active = true;

        Watch(Predicate<String> covers, Runnable deliver) {
            this.covers = covers;
            this.deliver = deliver;
        }
    }
}

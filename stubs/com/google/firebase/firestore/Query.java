package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Cloud Firestore's Query: the documents of one collection of the in-memory
 * FirebaseFirestore stand-in whose fields equal the given values.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> equalities;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> equalities) {
        this.firestore = firestore;
        this.path = path;
        this.equalities = equalities;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> narrower = new HashMap<>(equalities);
        narrower.put(field, FirebaseFirestore.normalize(value));
        return new Query(firestore, path, narrower);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        // Fires on any change in the collection, whether the document matches or not; Firestore
        // fires only when the results change.
        return firestore.watch(document -> FirebaseFirestore.isIn(path, document), () -> listener.onEvent(snapshot(), null));
    }

    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        // Results come in creation order, unlike Firestore, which sorts by document id by default.
        for (String document : firestore.list(path)) {
            Map<String, Object> fields = firestore.read(document);
            if (matches(fields)) {
                matches.add(new QueryDocumentSnapshot(document.substring(path.length() + 1), fields));
            }
        }
        return new QuerySnapshot(matches);
    }

    private boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> equality : equalities.entrySet()) {
            if (!fields.containsKey(equality.getKey()) || !Objects.equals(fields.get(equality.getKey()), equality.getValue())) {
                return false;
            }
        }
        return true;
    }
}

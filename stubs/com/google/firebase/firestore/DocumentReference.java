package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's DocumentReference: one document of the in-memory
 * FirebaseFirestore stand-in. Writes are done when the call returns; the Task reports them.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public Task<Void> set(Map<String, Object> fields) {
        firestore.write(path, fields);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    public Task<Void> update(Map<String, Object> changes) {
        Map<String, Object> fields = firestore.read(path);
        if (fields == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        // Keys are stored as literal field names and values as given, so a dotted path or a
        // FieldValue sentinel such as delete does not work as in Firestore, which resolves both.
        fields.putAll(changes);
        firestore.write(path, fields);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.remove(path);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(getId(), firestore.read(path)));
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        return firestore.watch(path::equals, () -> listener.onEvent(new DocumentSnapshot(getId(), firestore.read(path)), null));
    }
}

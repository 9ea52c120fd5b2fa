package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's EventListener: hears the snapshots of the in-memory
 * FirebaseFirestore stand-in.
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}

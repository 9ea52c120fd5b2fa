package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's ListenerRegistration: stops a snapshot listener of the in-memory
 * FirebaseFirestore stand-in.
 */
public interface ListenerRegistration {
    void remove();
}

package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's FirebaseFirestoreException: why a call to the in-memory
 * FirebaseFirestore stand-in failed.
 */
public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}

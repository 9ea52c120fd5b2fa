package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's failures: the exception a failed task of the FirebaseAuth
 * stand-in carries. Its text starts with the class name and then names the kind of failure
 * (UserCollision, WeakPassword, InvalidCredentials, InvalidUser), as callers read it.
 */
public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String kind, String message) {
        // Kind joins message; Firebase separates.
        super(kind + ": " + message);
    }
}

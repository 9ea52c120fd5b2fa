package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's AuthResult: the result of a successful sign-up or
 * sign-in of the in-memory FirebaseAuth stand-in.
 */
public interface AuthResult {
}

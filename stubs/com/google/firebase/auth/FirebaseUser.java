package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Authentication's FirebaseUser: an account of the in-memory FirebaseAuth
 * stand-in.
 */
public class FirebaseUser {
    private final String uid;
    String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> updateEmail(String email) {
        return FirebaseAuth.getInstance().changeEmail(this, email);
    }
}

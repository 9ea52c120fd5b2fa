/*
 * Keeps accounts in one static instance. Unlike the library, getInstance works without an
 * initialized FirebaseApp. Each failed task carries a plain FirebaseAuthException instead of the
 * library's subclasses, such as FirebaseAuthWeakPasswordException,
 * FirebaseAuthUserCollisionException or FirebaseAuthInvalidCredentialsException, so failures
 * differ only in message text.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Authentication, a sign-in service that can't be had here. Accounts are
 * email and password pairs kept in memory for the life of the process; every call answers with a
 * completed play-services Task, whose listeners run on the main thread.
 */
public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        FirebaseAuthException refused = refuseEmail(email);
        if (refused != null) {
            return Tasks.forException(refused);
        }
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return Tasks.forException(new FirebaseAuthException("WeakPassword", "The password must be at least " + MIN_PASSWORD_LENGTH + " characters."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {});
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email) || !passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthException("InvalidCredentials", "The email or the password is wrong."));
        }
        currentUser = users.get(email);
        return Tasks.forResult(new AuthResult() {});
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException("InvalidUser", "There is no user with this email."));
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }

    Task<Void> changeEmail(FirebaseUser user, String email) {
        FirebaseAuthException refused = refuseEmail(email);
        if (refused != null) {
            return Tasks.forException(refused);
        }
        users.remove(user.email);
        passwords.put(email, passwords.remove(user.email));
        user.email = email;
        users.put(email, user);
        return Tasks.forResult(null);
    }

    /** Why an account can't take this email, or null when it can. */
    private FirebaseAuthException refuseEmail(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            return new FirebaseAuthException("InvalidCredentials", "The email address is badly formatted.");
        }
        if (users.containsKey(email)) {
            return new FirebaseAuthException("UserCollision", "The email address is already in use by another account.");
        }
        return null;
    }
}

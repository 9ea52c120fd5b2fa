/*
 * Wraps FirebaseAuth for email sign-up, sign-in, password reset and sign-out, and answers the
 * @firebase.user reads and writes routed from FirebaseManager. init creates the single instance,
 * which holds the FirebaseAuth and a cached current user; signup, login and forgotPassword need it
 * and refresh the cached user when their task succeeds. get and set instead ask FirebaseAuth for
 * the current user on every call. Results reach the UserManager and PropertyManager listeners once
 * the Task completes.
 */
package com.ralrorio.baseproject.app.firebase;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrorio.baseproject.app.UserManager;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseUserManager {
    private FirebaseAuth mAuth;
    /**
     * Cached signed-in user, set at init and after a successful signup, login or reset; logout
     * does not change it.
     */
    FirebaseUser user;
    private static FirebaseUserManager instance;

    private FirebaseUserManager() {
        instance = this;
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
    }

    /**
     * Creates the instance only once; repeated calls keep the first FirebaseAuth and cached user.
     */
    public static void init() {
        if(instance == null) {
            instance = new FirebaseUserManager();
        }
    }

    /**
     * Creates an email account; the completion callback is tied to activity, so it is removed when
     * that activity stops. Failures are classed by searching the exception's text, which starts
     * with its class name, for UserCollision or WeakPassword; anything else, including a match at
     * position 0, reports onError. A null listener only gets the failure logged.
     */
    public static void signup(String username, String password, AppCompatActivity activity, UserManager.SignupListener listener) {
        instance.mAuth.createUserWithEmailAndPassword(username, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("FIREBASE_USER", "createUserWithEmail:success");
                            instance.user = instance.mAuth.getCurrentUser();
                            if(listener != null) {
                                listener.onAccountCreated();
                            }
                        } else {
                            System.out.println("FIREBASE:" + task.getException());
                            if(listener != null) {
                                String errorDetails = task.getException().toString();
                                if(errorDetails.indexOf("UserCollision") > 0) {
                                    listener.onEmailExists();
                                } else if(errorDetails.indexOf("WeakPassword") > 0) {
                                    listener.onWeakPassword();
                                } else {
                                    listener.onError();
                                }
                            }
                            Log.w("FIREBASE_USER", "createUserWithEmail:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * Signs in by email and password; any failure reports onError without giving the reason.
     */
    public static void login(String username, String password, AppCompatActivity activity, UserManager.SigninListener listener) {
        instance.mAuth.signInWithEmailAndPassword(username, password)
        .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("FIREBASE_USER", "signInWithEmail:success");
                    instance.user = instance.mAuth.getCurrentUser();
                    if(listener != null) {
                        listener.onLoggedIn();
                    }
                } else {
                    Log.w("FIREBASE_USER", "signInWithEmail:failure", task.getException());
                    if(listener != null) {
                        listener.onError();
                    }
                }
            }
        });
    }

    /**
     * Sends a reset email; unlike signup and login, the callback is registered without an
     * activity. A null listener only gets the result logged.
     */
    public static void forgotPassword(String username, UserManager.ForgotPasswordListener listener) {
        instance.mAuth.sendPasswordResetEmail(username)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("FIREBASE_USER", "signInWithEmail:success");
                    instance.user = instance.mAuth.getCurrentUser();
                    if(listener != null) {
                        listener.onEmailSent();
                    }
                } else {
                    Log.w("FIREBASE_USER", "signInWithEmail:failure", task.getException());
                    if(listener != null) {
                        listener.onError();
                    }
                }
            }
        });
    }

    /**
     * Signs out through FirebaseAuth directly, so the next get or set sees no user.
     */
    public static void logout() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Only id is readable: the uid of whoever FirebaseAuth reports as signed in now, else null;
     * other keys give null.
     */
    public static Object get(String key) {
        Object result = null;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            if(key.equals("id")) {
                result = user.getUid();
            }
        }
        return result;
    }

    /**
     * Answers before returning on every path, so listener must not be null.
     */
    public static void get(String key, PropertyManager.PropertyListener listener, String identifier) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            // For a signed-in user, keys other than "id" answer null, as get(key) does.
            if(key.equals("id")) {
                listener.onPropertyReady(identifier, user.getUid());
            } else {
                listener.onPropertyReady(identifier, null);
            }
        } else {
            listener.onPropertyReady(identifier, null);
        }
    }

    /**
     * Only email can be written, and value must be non-null for toString. The update runs on the
     * user FirebaseAuth reports now, not the cached one.
     */
    public static void set(String key, Object value, PropertyManager.ListenerRegistration listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            if(key.equals("email")) {
                // Listeners are told when the update ends: the new email, or null if it was refused.
                user.updateEmail(value.toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(listener != null) {
                            listener.notify(task.isSuccessful() ? value : null);
                        }
                    }
                });
            } else {
                if(listener != null) {
                    listener.notify(null);
                }
            }
        }
        // Signed out, nothing is set and listeners are told null.
        if(user == null && listener != null) {
            listener.notify(null);
        }
    }
}

/*
 * Routes @firebase keys, split on dots, to a backend chosen by their second part: firestore paths
 * go to FirestoreManager after prepare, and user paths go to FirebaseUserManager with the third
 * part as the field name. Other backends are ignored, and the synchronous get answers null for
 * them.
 */
package com.ralrorio.baseproject.app.firebase;

import android.content.Context;

import com.ralrorio.baseproject.app.data.PropertyManager;

public class FirebaseManager {

    /**
     * Adding to a user field does nothing.
     */
    public static void add(Object v, String p) {
        String[] parts = p.split("\\.");
        if (parts[1].equals("firestore")) {
            FirestoreManager.prepare();
            FirestoreManager.add(v, parts);
        } else if (parts[1].equals("user")) {
        }
    }

    /**
     * An unfound firestore value comes back as the key text p, so PropertyManager's group
     * substitution treats it as unresolved; a user field can still answer null.
     */
    public static Object get(String p) {
        Object result = p;
        String[] parts = p.split("\\.");
        if (parts[1].equals("firestore")) {
            FirestoreManager.prepare();
            result = FirestoreManager.get(parts, null, null);
            if (result == null) {
                result = p;
            }
        } else if (parts[1].equals("user")) {
            result = FirebaseUserManager.get(parts[2]);
        } else {
            result = null;
        }
        return result;
    }

    public static void set(String p, Object v, PropertyManager.ListenerRegistration listener) {
        String[] parts = p.split("\\.");
        if (parts[1].equals("firestore")) {
            FirestoreManager.prepare();
            FirestoreManager.set(parts, v, listener);
        } else if (parts[1].equals("user")) {
            FirebaseUserManager.set(parts[2], v, listener);
        }
    }

    public interface FirebaseListener {
        public void onDataReady(Object data);
        public void onDataFailed();
    }

    /**
     * For a backend other than firestore or user, the listener is never called.
     */
    public static void get(String p, Context context, PropertyManager.PropertyListener listener, String identifier) {
        String[] parts = p.split("\\.");
        if (parts[1].equals("firestore")) {
            FirestoreManager.prepare();
            FirestoreManager.get(parts, listener, identifier);
        } else if(parts[1].equals("user")) {
            FirebaseUserManager.get(parts[2], listener, identifier);
        }
    }

    public static void delete(String p) {
        String[] parts = p.split("\\.");
        if (parts[1].equals("firestore")) {
            FirestoreManager.prepare();
            FirestoreManager.delete(parts);
        } else if (parts[1].equals("user")) {
            FirestoreManager.prepare();
            FirestoreManager.delete(parts);
        }
    }
}

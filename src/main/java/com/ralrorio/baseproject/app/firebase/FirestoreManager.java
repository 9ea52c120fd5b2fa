/*
 * Maps paths onto Firestore collections and documents and adds, deletes, updates and reads data
 * there, with results passed back through callbacks rather than return values. Paths alternate
 * collection and document names: the array forms start at cols[2], read starts at the first
 * dot-separated part, and readDocument skips two leading parts when the first begins with
 * "@firebase". Writes from a JSONObject first resolve each value through PropertyManager one key
 * at a time, each callback asking for the next, and write only once all are in. The single
 * instance, made by prepare, holds the Firestore handle and the live snapshot listeners, which are
 * kept by key so read, readDocument and removeListener can replace or stop them.
 */
package com.ralrorio.baseproject.app.firebase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralrorio.baseproject.app.content.CacheManager;
import com.ralrorio.baseproject.app.content.Content;
import com.ralrorio.baseproject.app.data.DataObject;
import com.ralrorio.baseproject.app.data.DataObjectReceiver;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.belvivik.kids.relationships.management.CustomApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirestoreManager {

    static final String TAG = "FirestoreManager";

    /**
     * Created only by prepare. The public methods that build a path dereference it without a null
     * check, so prepare must run before them; only removeListener checks for null.
     */
    private static FirestoreManager instance;
    /**
     * Live snapshot registrations by caller key: content.key from read, listenerHash from
     * readDocument. Storing under a key already present removes the older registration, so each
     * key holds at most one active listener.
     */
    HashMap<String, ListenerRegistration> listeners = new HashMap<>();

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * A second call keeps the existing instance and its listeners.
     */
    public static void prepare(){
        if(instance == null){
            instance = new FirestoreManager();
        }
    }

    //region addDocument
    public static void fillMap(JSONObject propertyEntries, Iterator<String> keys, final PropertyManager.PropertyListener l, Map<String, Object> doc, String[] cols){
        // One step of the serial resolution started by add(Object, String[]). Each call asks
        // PropertyManager for one key's value, and the listener stores it and calls back in here
        // for the next key. When the iterator is exhausted, the collected map is written as a new
        // document, so an empty JSONObject writes an empty document. An exception is only printed,
        // which stops the chain with nothing written.
        try {
            if(keys.hasNext()) {
                String key = keys.next();
                PropertyManager.get(propertyEntries.getString(key), CustomApplication.instance.getApplicationContext(), l, key);
            } else {
                FirestoreManager.add(doc, cols);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a JSONObject is handled; any other value returns with nothing written. Each entry maps
     * a field name to a string that PropertyManager resolves. The shared doc map and keys iterator
     * carry progress between callbacks, so the write happens once the last key has been resolved.
     */
    public static void add(Object o, String[] cols) {
        boolean hasSeveralValues = o instanceof JSONObject;
        if(!hasSeveralValues) return;
        final Map<String, Object> doc = new HashMap<>();
        final JSONObject propertyEntries = (JSONObject)o;
        final Iterator<String> keys = propertyEntries.keys();
        PropertyManager.PropertyListener l = new PropertyManager.PropertyListener() {
            @Override
            public void onPropertyReady(String tag, Object obj) {
                doc.put(tag, obj);
                fillMap(propertyEntries, keys, this, doc, cols);
            }
        };
        fillMap(propertyEntries, keys, l, doc, cols);
    }

    /**
     * Follows document/collection pairs after the root in cols[2] and stops before the last
     * element, which is ignored. For cols of length 6 ending in users, u1, notes, n1, the loop
     * runs once for i = 3 and returns users/u1/notes.
     */
    public static CollectionReference getCollection(String[] cols){
        CollectionReference colRef = instance.db.collection(cols[2]);
        for (int i = 3, l = cols.length; i < l-2; i+=2) {
            colRef = colRef.document(cols[i]).collection(cols[i+1]);
        }
        return colRef;
    }

    /**
     * Here the loop bound is l-1, so with an odd length every element after cols[2] is part of the
     * path, and the path ends on a collection. For cols of length 5 ending in users, u1, notes, it
     * builds users/u1/notes and writes doc to a new document with a generated id; success and
     * failure are only logged.
     */
    public static void add(Map<String, Object> doc, String[] cols){
        CollectionReference colRef = instance.db.collection(cols[2]);
        for (int i = 3, l = cols.length; i < l-1; i+=2) {
            colRef = colRef.document(cols[i]).collection(cols[i+1]);
        }
        DocumentReference d = colRef.document();

        d.set(doc).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "DocumentSnapshot successfully written!");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Error writing document", e);
            }
        });
    }
    //endregion

    //region deleteDocument
    public static void delete(String[] cols){
        // The walk starts at the root collection, and cols[3] onward decide which documents or
        // collections are deleted.
        CollectionReference colRef = instance.db.collection(cols[2]);
        FirestoreManager.delete(colRef, cols, 3);
    }

    /**
     * Walks cols from index, alternating between a collection and a document in it. Reaching the
     * end on a document deletes that document, and reaching the end on a collection deletes each
     * document in it. A "*" in place of a document name fans out over every document of the
     * current collection. For cols ending in users, *, notes, index 3 hits the star; for each user
     * document the walk goes from index 4 to its notes collection, and at index 5, the length,
     * deletes all its documents.
     */
    public static void delete(Object parent, final String[] cols, int index){
        int l = cols.length;
        while (true) {
            if(parent instanceof CollectionReference) {
                if(index == l){
                    deleteCollection((CollectionReference)parent, null, index+1);
                    break;
                } else if(cols[index].equals("*")){
                    deleteCollection((CollectionReference)parent, cols, index+1);
                    break;
                }
                parent = ((CollectionReference) parent).document(cols[index]);
            } else if(parent instanceof DocumentReference){
                if(index == l){
                    ((DocumentReference)parent).delete();
                    break;
                }
                parent = ((DocumentReference) parent).collection(cols[index]);
            }
            index++;
        }
    }

    /**
     * Lists the collection once. For each document, it deletes the document when cols is null or
     * index is already at the end, and otherwise resumes the walk in delete from index. Deletions
     * are started without checking their results, and a failed listing is only logged.
     */
    private static void deleteCollection(final CollectionReference collectionReference, final String[] cols, final int index) {
        collectionReference.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        final String docId = document.getId();
                        DocumentReference d = collectionReference.document(docId);
                        if(cols == null || index == cols.length){
                            d.delete();
                        } else {
                            delete(d, cols, index);
                        }
                    }
                } else {
                    Log.d(TAG, "Error getting documents: ", task.getException());
                }
            }
        });
    }
    //endregion

    //region updateDocument
    public static void set(String[] cols, final Object obj, final PropertyManager.ListenerRegistration listeners){
        // Builds the path through pairs while i < l-2, and the element left at i then picks the
        // target. With cols ending in users, u1, score, the loop does not run and field score of
        // users/u1 becomes obj. With users, *, score, every document of users gets score = obj.
        // With users, * and nothing after, obj must be a JSONObject whose resolved entries are
        // merged into every document.
        CollectionReference colRef = instance.db.collection(cols[2]);
        int i = 3,
                l = cols.length;
        for (; i < l-2; i+=2){
            colRef = colRef.document(cols[i]).collection(cols[i+1]);
        }
        if(cols[i].equals("*")) {
            if (++i < l) {
                set(obj, colRef, cols[i], listeners);
            } else {
                fillAndSet(obj, colRef, null, listeners);
            }
        } else {
            DocumentReference documentReference = colRef.document(cols[i]);
            documentReference.update(cols[i+1], obj).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Listeners, when present, get obj on success and null on failure. Firestore's
                    // update also fails when the document does not exist.
                    if (task.isSuccessful()) {
                        if(listeners != null)
                            listeners.notify(obj);
                    }else if(listeners != null)
                        listeners.notify(null);
                }
            });
        }
    }

    /**
     * Lists colRef once and issues one update per document found. Each update sets field fieldName
     * to o or, when fieldName is null, takes o as a field map. Listeners are notified once per
     * document, so one call may produce several results, and none at all when the collection is
     * empty or the listing fails.
     */
    private static void set(final Object o, final CollectionReference colRef, final String fieldName, final PropertyManager.ListenerRegistration listeners) {
        colRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        final String docId = document.getId();

                        DocumentReference d = colRef.document(docId);

                        // Called once per document, with the value on success and null on failure.
                        OnCompleteListener onCompleteListener = new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if(listeners != null)
                                    listeners.notify(task.isSuccessful() ? o : null);
                            }
                        };

                        if(fieldName != null) {
                            d.update(fieldName, o).addOnCompleteListener(onCompleteListener);
                        } else {
                            d.update((Map<String, Object>) o).addOnCompleteListener(onCompleteListener);
                        }
                        Log.d(TAG, document.getId() + " => " + document.getData());
                    }
                } else {
                    Log.d(TAG, "Error getting documents: ", task.getException());
                }
            }
        });
    }

    // same as add
    private static void fillAndSet(Object o, final CollectionReference colRef, final String fieldName, final PropertyManager.ListenerRegistration listeners) {
        // Accepts only a JSONObject, like add, and resolves its entries one at a time through
        // PropertyManager into doc. The final fillMap step then merges doc into every document of
        // colRef.
        final boolean hasSeveralValues = o instanceof JSONObject;
        if(!hasSeveralValues) return;
        final Map<String, Object> doc = new HashMap<>();
        final JSONObject propertyEntries = (JSONObject)o;
        final Iterator<String> keys = propertyEntries.keys();
        PropertyManager.PropertyListener l = new PropertyManager.PropertyListener() {
            @Override
            public void onPropertyReady(String tag, Object obj) {
                // same as add
                if(hasSeveralValues){
                    doc.put(tag, obj);
                    FirestoreManager.fillMap(propertyEntries, keys, this, doc, colRef, listeners);
                } else {
                    set(obj, colRef, fieldName, listeners);
                }
            }
        };
        if(hasSeveralValues) {
            fillMap(propertyEntries, keys, l, doc, colRef, listeners);
        } else {
            PropertyManager.get((String)o, CustomApplication.instance.getApplicationContext(), l, "what");
        }
    }

    /**
     * Chains the same way as the fillMap used by add. When the keys run out, the map is merged
     * into every document of colRef through set with a null field name, and each document's result
     * goes to listeners. An exception stops the chain with no update or notification.
     */
    public static void fillMap(JSONObject propertyEntries, Iterator<String> keys, final PropertyManager.PropertyListener l, Map<String, Object> doc, CollectionReference colRef, PropertyManager.ListenerRegistration listeners){
        try {
            if(keys.hasNext()) {
                String key = keys.next();
                PropertyManager.get(propertyEntries.getString(key), CustomApplication.instance.getApplicationContext(), l, key);
            } else {
                // from add to set
                set(doc, colRef, null, listeners);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region readDocument
    public static Object get(String[] cols, final PropertyManager.PropertyListener l, final String listenerTag){
        // The result comes only through l, tagged with listenerTag; the return value is always
        // null. The path starts at collection cols[2] and document cols[3], adds pairs while i <
        // s-2, and takes cols[i] as the field name, so cols ending in users, u1, score reads field
        // score of users/u1. Fewer than 4 elements return without calling l; with exactly 4,
        // cols[4] throws and l gets null from the catch.
        try {
            int i = 4,
                    s = cols.length;
            if(s < 4){
                return null;
            }
            DocumentReference colRef = instance.db.collection(cols[2]).document(cols[3]);
            for (; i < s - 2; i+=2){
                colRef = colRef.collection(cols[i]).document(cols[i+1]);
            }
            final String fieldName = cols[i];
            colRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    // A failed read, a missing document or a missing field all end in the null
                    // call below, so l is called exactly once.
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists() && document.contains(fieldName)) {
                            l.onPropertyReady(listenerTag, document.get(fieldName));
                            return;
                        }
                    }
                    l.onPropertyReady(listenerTag, null);
                }
            });
        } catch (Exception e) {
            l.onPropertyReady(listenerTag, null);
        }
        return null;
    }

    /**
     * propertyName is split on dots and needs an odd count of at least 3 parts:
     * collection/document pairs, then a field name. users.u1.name watches field name of users/u1,
     * and users.u1.notes.n1.title walks to users/u1/notes/n1 and watches title. Other shapes
     * return with nothing started.
     */
    public static void read(Content content, String propertyName){
        String[] cols = propertyName.split("\\.");
        int i = 2,
                l = cols.length;
        if(l % 2 == 0 || l < 3) return;
        DocumentReference colRef = instance.db.collection(cols[0]).document(cols[1]);
        for (; i < l-2; i+=2){
            colRef = colRef.collection(cols[i]).document(cols[i+1]);
        }
        final String fieldName = cols[i];

        // A one-time fetch whose result is only logged; the view is updated by the snapshot
        // listener below.
        colRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                    } else {
                        Log.d(TAG, "No such document");
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        });

        // Unlike the one-time get above, this listener stays active until removeListener is called
        // with content.key; an earlier one stored under the same key is removed.
        ListenerRegistration registration = colRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot,
                                @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w(TAG, "Firebase event listener failed.", e);
                    return;
                }

                if (snapshot != null && snapshot.exists()) {
                    if(snapshot.contains(fieldName)) {
                        // The field value is cast to String and handed to CacheManager under the
                        // content's file name, and the view is refreshed only when add returns
                        // true. The refresh is posted to the main looper because Android views may
                        // only be touched on the main thread. If putContentInView returns false,
                        // this listener is removed.
                        if (CacheManager.add((String) snapshot.get(fieldName), content.getFileName(null))) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!content.putContentInView(Content.AS_TEXT)) {
                                        removeListener(content.key);
                                    }
                                }
                            });
                        }
                        Log.d(TAG, "Value: " + snapshot.get(fieldName));
                    }
                } else {
                    Log.d(TAG, "Current data: null");
                }
            }
        });
        ListenerRegistration replaced = instance.listeners.put(content.key, registration);
        if (replaced != null) replaced.remove();
    }

    public static void readDocument(String propertyName, String filter, String listenerHash, final Class type, final DataObjectReceiver dataObjectReceiver){
        String[] cols = propertyName.split("\\.");
        int i = 0,
                l = cols.length;
        if(l % 2 == 0 || l == 0) return;
        int s = cols[0].startsWith("@firebase") ? 2 : 0;
        CollectionReference colRef = instance.db.collection(cols[s]);
        for (i = ++s; i < l-1; i+=2){
            colRef = colRef.document(cols[i]).collection(cols[i+1]);
        }
        Query finalColRef = colRef;
        // filter is first read as a JSON array of filter objects, each narrowing the query in
        // turn. An element that is not an object stops the loop but keeps the filters applied so
        // far. If filter is not an array, it is tried as one object applied to the unfiltered
        // collection, and if that fails too, the query stays unfiltered.
        if(filter != null){
            try {
                JSONArray f = new JSONArray(filter);
                int fl = f.length();
                for (int j = 0; j < fl; j++) {
                    try {
                        finalColRef = FirestoreManager.addFilter(f.getJSONObject(j), finalColRef);
                    } catch (Exception e){
                        e.printStackTrace();
                        break;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                try {
                    finalColRef = FirestoreManager.addFilter(new JSONObject(filter), colRef);
                } catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        }

        EventListener<QuerySnapshot> listener = new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e);
                    return;
                }

                // Each event carries the full current result set, so the receiver gets every
                // matching document again on each update. The converted object is cast, so type
                // must produce DataObject instances, and the document id is copied into id after
                // conversion.
                for (QueryDocumentSnapshot document : snapshots) {
                    DataObject dataObject = (DataObject) document.toObject(type);
                    dataObject.id = document.getId();
                    dataObjectReceiver.onDataObjectReceived(dataObject);
                }
            }
        };

        // One listener on the filtered query, kept under listenerHash; an earlier one kept there is
        // removed.
        ListenerRegistration registration = finalColRef.addSnapshotListener(listener);

        ListenerRegistration replaced = instance.listeners.put(listenerHash, registration);
        if (replaced != null) replaced.remove();
    }

    /**
     * Turns one filter object into an equality condition. The value of "what" is resolved through
     * PropertyManager and used as the field name. The value of "is" is resolved too when it is a
     * string and used as it is otherwise. Without "is", or when anything throws, the query comes
     * back unchanged.
     */
    private static Query addFilter(JSONObject filter, Query colRef) {
        try {
            final String fieldName = (String)PropertyManager.get(filter.getString("what"));
            if(filter.has("is")){
                Object o = filter.get("is");
                if(o instanceof String){
                    o = PropertyManager.get((String)o);
                }
                colRef = colRef.whereEqualTo(fieldName, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colRef;
    }
    //endregion

    public static void removeListener(String key) {
        // Does nothing before prepare has made the instance.
        if(instance != null) {
            // A key with no listener stored, for instance one already removed, is skipped.
            ListenerRegistration registration = instance.listeners.remove(key);
            if (registration != null) registration.remove();
        }

    }
}

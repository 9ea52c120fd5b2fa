/*
 * Exercises the data sources that JSON events read and write: DatabaseManager and
 * JsonDatabaseManager over a JSON file, @firebase.firestore paths through PropertyManager and
 * FirestoreManager, array paths in Page and Config, and PropertyManager's key substitution and
 * conditions. Answers come through listeners, so each helper collects them in a list or a
 * one-element array. The JSON readers are checked right after the call, while Firestore answers
 * are checked only after the main looper idles.
 */
package com.ralrorio.baseproject.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralrorio.baseproject.app.Config;
import com.ralrorio.baseproject.app.Page;
import com.ralrorio.baseproject.app.firebase.FirestoreManager;
import com.ralrorio.baseproject.util.SerializableJSONObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The data sources of the JSON events: JSON databases and files, Firestore paths, property keys. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Readers fill the id inherited from DataObject and the public name field; read() joins them
     * as "id:name".
     */
    public static class Person extends DataObject {
        public Object name;
    }

    /**
     * read() returns as soon as readDocument does, so it holds only the answers given during that
     * call, in their order.
     */
    private List<String> read(String source, String filter) {
        List<String> names = new ArrayList<>();
        DatabaseManager.readDocument(source, filter, null, Person.class,
                object -> names.add(((Person) object).id + ":" + ((Person) object).name), context);
        return names;
    }

    private static Object[] text(String database, String key) throws Exception {
        // The "unanswered" text tells a missing answer apart from the null that onDataFailed
        // stores.
        Object[] answer = {"unanswered"};
        JsonDatabaseManager.getText(database, key, new DatabaseManager.DatabaseListener() {
            public void onDataRead(Object data) {
                answer[0] = data;
            }

            public void onDataFailed() {
                answer[0] = null;
            }
        });
        return answer;
    }

    @Test
    public void jsonFilesAndDatabasesAreFilteredAndOrdered() throws Exception {
        // From the asserts, the file holds a, b and c (Ana, Ben, Cid), with Ana and Cid in group x
        // and Ben in y. A filter array must match every entry, so x plus name Cid leaves only c,
        // and a field that none of them holds matches nothing.
        assertEquals(List.of("a:Ana", "b:Ben", "c:Cid"), read("@file.test_database.json", null));
        assertEquals(List.of("a:Ana", "c:Cid"), read("@file.test_database.json", "{'what': 'group', 'is': 'x'}"));
        assertEquals(List.of("c:Cid"), read("@file.test_database.json", "[{'what': 'group', 'is': 'x'}, {'what': 'name', 'is': 'Cid'}]"));
        assertEquals(List.of(), read("@file.test_database.json", "{'what': 'group', 'is': 'z'}"));
        assertEquals(List.of(), read("@file.test_database.json", "{'what': 'age', 'is': 3}"));
        PropertyManager.set("@property.people", "@file.test_database.json");
        assertEquals(3, read("@property.people", null).size());

        JSONObject database = new JSONObject("{'type': 'json', 'source': 'test_database.json'}");
        // Opening under the name people with the group y filter leaves Ben as the one record, so
        // getText gives his name, and null for a field he lacks.
        JsonDatabaseManager.open("people", database, "{'what': 'group', 'is': 'y'}", null, context);
        assertEquals("Ben", text("people", "name")[0]);
        assertNull(text("people", "age")[0]);
        Set<Object> first = new HashSet<>();
        // With random order, both x members are expected to come first at least once in 40 opens;
        // if the pick is even, the chance that one name never comes first is about 2 in 10^12.
        for (int i = 0; i < 40; i++) {
            JsonDatabaseManager.open("people", database, "{'what': 'group', 'is': 'x'}", "random", context);
            first.add(text("people", "name")[0]);
        }
        assertEquals(Set.of("Ana", "Cid"), first);
    }

    @Test
    public void firestorePathsWalkEveryDocumentAtAStar() {
        String user = UUID.randomUUID().toString();
        CollectionReference kids = FirebaseFirestore.getInstance().collection("users").document(user).collection("kids");
        DocumentReference ana = kids.document("ana");
        ana.set(new HashMap<>(Map.of("name", "Ana", "score", 5L)));
        kids.document("ben").set(new HashMap<>(Map.of("name", "Ben", "score", 2L)));
        ana.collection("behaviors").document("r1").set(new HashMap<>(Map.of("reward", 5L)));
        String path = "@firebase.firestore.users." + user + ".kids";

        // A * segment applies the write to every document in kids, so ana and ben both get score 0
        // and ana's behaviors collection is deleted.
        PropertyManager.set(path + ".*.score", 0);
        PropertyManager.delete(path + ".*.behaviors", null);
        PropertyManager.set(path + ".ben.name", "Benny");
        // nobody has no document, and the asserts expect that setting a field there creates none.
        PropertyManager.set(path + ".nobody.name", "Nobody");
        PropertyManager.set("@property.new_name", "Cid");
        // add creates a document with a generated id whose name resolves from @property.new_name
        // to Cid, making three documents in all; ben keeps score 0 beside its new name, so a field
        // write changes only that field.
        PropertyManager.add(new JSONObject(Map.of("name", "@property.new_name")), path);
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Map<String, Object>> documents = new HashMap<>();
        kids.get().getResult().forEach(document -> documents.put(document.getId(), document.getData()));
        assertEquals(3, documents.size());
        assertEquals(0L, documents.get("ana").get("score"));
        assertEquals(Map.of("name", "Benny", "score", 0L), documents.get("ben"));
        assertFalse(documents.containsKey("nobody"));
        assertTrue(documents.values().contains(Map.of("name", "Cid")));
        List<String> named = new ArrayList<>();
        FirestoreManager.readDocument(path, "{'what': 'name', 'is': 'Benny'}", "DataTest", Person.class, object -> named.add(((Person) object).name.toString()));
        FirestoreManager.removeListener("never stored");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Benny"), named);
        assertFalse(ana.collection("behaviors").get().getResult().iterator().hasNext());

        Object[] score = {"unanswered"};
        // Both answers write to score[0]. Null after idling means the read of the missing field
        // answered last, with null; the lone read that follows gives the stored 0.
        PropertyManager.get(path + ".ben.score", context, (key, data) -> score[0] = data, "score");
        PropertyManager.get(path + ".ben.missing", context, (key, data) -> score[0] = data, "missing");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(score[0]);
        PropertyManager.get(path + ".ben.score", context, (key, data) -> score[0] = data, "score");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, score[0]);
    }

    @Test
    public void pageAndConfigPathsPickArrayElementsAndMissWithNull() throws Exception {
        Page page = new Page(new SerializableJSONObject("{'id': 'p', 'items': [{'name': 'a'}, {'name': 'b'}], 'content': {}}"));
        // A number segment picks that element of an array, so items.1 is the second item, b;
        // getObjectAsString adds an object_key field holding the path.
        assertEquals("b", ((JSONObject) page.getObject("items.1")).getString("name"));
        assertEquals("items.1", new JSONObject(page.getObjectAsString("items.1")).getString("object_key"));
        assertNull(page.getJSONObject("missing.x"));
        assertNull(Config.getJSONObject("missing.onstart"));
        assertNull(Config.getString("events"));
    }

    @Test
    public void keysAreSubstitutedInsideOut() {
        PropertyManager.set("@property.c", "x");
        PropertyManager.set("@property.b_x", "y");
        // Substitution starts at the innermost parentheses: @property.c gives x, then
        // @property.b_x gives y, leaving @property.a_y, which is not itself looked up.
        assertEquals("@property.a_y", PropertyManager.getFinalKey("@property.a_(@property.b_(@property.c))"));
        // An unset inner key stays in place with its parentheses, while other groups in the same
        // key are still replaced, as the _x ending shows.
        assertEquals("@property.a_(@property.unset)", PropertyManager.getFinalKey("@property.a_(@property.unset)"));
        assertEquals("@property.a_(@property.unset)_x", PropertyManager.getFinalKey("@property.a_(@property.unset)_(@property.c)"));
        Object[] text = {null};
        PropertyManager.get("plain_(@property.c)", context, (key, data) -> text[0] = data, "text");
        assertEquals("plain_x", text[0]);

        PropertyManager.set("@property.one", 1);
        // The number 1 compares equal to the text "1", a condition with neither is nor is_not is
        // false, and the text "null" matches a key that was never set.
        assertTrue(PropertyManager.checkCondition(new JSONObject(Map.of("what", "@property.one", "is", "1"))));
        assertTrue(PropertyManager.checkCondition(new JSONObject(Map.of("what", "@property.one", "is_not", 2))));
        assertFalse(PropertyManager.checkCondition(new JSONObject(Map.of("what", "@property.one"))));
        Boolean[] result = {null};
        PropertyManager.checkCondition(new JSONObject(Map.of("what", "@property.unset", "is", "null")), context, answer -> result[0] = answer);
        assertEquals(true, result[0]);
    }
}

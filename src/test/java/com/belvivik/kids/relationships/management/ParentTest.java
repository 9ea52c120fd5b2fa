/*
 * Exercises the signed-in parts through AppDriver. Data is seeded straight into Firestore under
 * users/{uid}/kids and users/{uid}/behaviors, and afterwards the test reads back what the app
 * wrote. Before each test a fresh random account is created, which leaves it signed in, and the
 * welcome pager is marked seen, so a launch opens the main page. Assertions compare the rows
 * AppDriver.rows reads from RecyclerViews with the stored documents, including their value types:
 * some scores are stored as Long and others as String.
 */
package com.belvivik.kids.relationships.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.activities.AboutsActivity;
import com.ralrorio.baseproject.gui.activities.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Signed in: main page and drawer, kids, behaviors, kid report, new period, about and policy. */
@RunWith(RobolectricTestRunner.class)
public class ParentTest {
    /**
     * Id of the account created before each test; every collection path is scoped by it.
     */
    private String uid;

    @Before
    public void signedIn() {
        // A random address makes the account new each time, and the user stays signed in, so
        // getCurrentUser on the next line is not null.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        PropertyManager.set("@cookie.welcome_seen", true);
    }

    private CollectionReference collection(String name) {
        return FirebaseFirestore.getInstance().collection("users").document(uid).collection(name);
    }

    /**
     * Arguments alternate key and value, so fields("name", "Ana", "score", 3L) gives {name=Ana,
     * score=3}. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a
     * non-String key throws ClassCastException.
     */
    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put((String) pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    private DocumentReference add(CollectionReference collection, Object... pairs) {
        // document() with no path picks a new id. Returning the reference lets a test read the
        // document or its subcollections later.
        DocumentReference document = collection.document();
        document.set(fields(pairs));
        return document;
    }

    private static List<Map<String, Object>> documents(CollectionReference collection) {
        List<Map<String, Object>> documents = new ArrayList<>();
        // getResult is read at once, so the query must have finished by the time get returns; rows
        // come in the order the query yields them.
        for (QueryDocumentSnapshot document : collection.get().getResult()) {
            documents.add(document.getData());
        }
        return documents;
    }

    private AppDriver mainPage() {
        // Fails unless the launch opens main, which relies on the signed-in user and the cookie
        // set in signedIn.
        AppDriver app = AppDriver.launch();
        assertEquals("main", app.page());
        return app;
    }

    @Test
    public void mainListShowsKidsAndOpensTheirPages() {
        // Scores seeded as the Long 3 and the String "0" both show as text: "3" and "0".
        add(collection("kids"), "name", "Ana", "score", 3L);
        add(collection("kids"), "name", "Ben", "score", "0");
        AppDriver app = mainPage();
        assertEquals(Arrays.asList("Ana", "Ben"), app.rows(R.id.main_list, R.id.main_kid_name));
        assertEquals(Arrays.asList("3", "0"), app.rows(R.id.main_list, R.id.main_kid_score));

        // viewId 0 taps the row itself, which opens that kid's report with the name in the header.
        app.tapRow(R.id.main_list, R.id.main_kid_name, "Ben", 0);
        assertEquals("kid_report", app.page());
        assertEquals("Ben", ((TextView) app.view(R.id.header_text)).getText().toString());
        app.back();
        assertEquals("main", app.page());

        app.tap(R.id.floating);
        assertEquals("newperiod", app.page());
        // Drawer items are pushed on top of each other, not swapped in, so two backs from
        // behaviors return to newperiod.
        app.drawer(R.id.daction_kids);
        assertEquals("kids", app.page());
        app.drawer(R.id.daction_behaviors);
        assertEquals("behaviors", app.page());
        app.back();
        app.back();
        assertEquals("newperiod", app.page());
    }

    @Test
    public void kidsAreAddedRenamedAndRemoved() {
        AppDriver app = mainPage();
        app.drawer(R.id.daction_kids);
        app.tap(R.id.floating_kids);
        assertEquals("new_kid", app.page());
        app.tap(R.id.button_createKid);
        // An empty name is refused, and the positive button only dismisses, leaving the form open.
        assertTrue(app.dialogText().endsWith(app.string(R.string.must_kid_name__message)));
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.type(R.id.newkid_input_edittext, "Ana");
        app.tap(R.id.button_createKid);
        assertEquals("kids", app.page());
        assertEquals(Arrays.asList("Ana"), app.rows(R.id.kid_list, R.id.b_description));
        // The new kid is stored with its score as the String "0", not as a number.
        assertEquals(Arrays.asList(fields("name", "Ana", "score", "0")), documents(collection("kids")));

        app.tapRow(R.id.kid_list, R.id.b_description, "Ana", R.id.kid_edit);
        assertEquals("edit_kid", app.page());
        assertEquals("Ana", ((TextView) app.view(R.id.editkid_input_edittext)).getText().toString());
        app.type(R.id.editkid_input_edittext, "Anna");
        app.tap(R.id.button_editKid);
        assertEquals("kids", app.page());
        assertEquals(Arrays.asList("Anna"), app.rows(R.id.kid_list, R.id.b_description));
        assertEquals("Anna", documents(collection("kids")).get(0).get("name"));

        app.tapRow(R.id.kid_list, R.id.b_description, "Anna", R.id.kid_remove);
        // The removal dialog has no title, so dialogText is the message alone.
        assertEquals(app.string(R.string.modal_remove_kid__message), app.dialogText());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(documents(collection("kids")).isEmpty());
        assertTrue(app.rows(R.id.kid_list, R.id.b_description).isEmpty());
    }

    @Test
    public void behaviorsAreAddedEditedAndRemoved() {
        AppDriver app = mainPage();
        app.drawer(R.id.daction_behaviors);
        app.tap(R.id.floating_behaviors);
        assertEquals("new_behavior", app.page());
        // The selected type is fully opaque and the other dimmed. The form starts on good, and
        // tapping bad swaps them.
        assertEquals(1f, app.view(R.id.good).getAlpha(), 0);
        assertTrue(app.view(R.id.bad).getAlpha() < 1f);
        app.tap(R.id.bad);
        assertEquals(1f, app.view(R.id.bad).getAlpha(), 0);
        assertTrue(app.view(R.id.good).getAlpha() < 1f);
        app.tap(R.id.button_createBehavior);
        assertTrue(app.dialogText().endsWith(app.string(R.string.must_behavior_description__message)));
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.type(R.id.behavior_text_edittext, "Shouting");
        app.type(R.id.newbehavior_reward_input_edittext, "2");
        app.tap(R.id.button_createBehavior);
        assertEquals("behaviors", app.page());
        assertEquals(Arrays.asList("Shouting"), app.rows(R.id.behavior_list, R.id.b_description));
        assertEquals(Arrays.asList("2"), app.rows(R.id.behavior_list, R.id.b_reward));
        // findViewById on the list finds the first row's icon, the only row here.
        ImageView icon = ((View) app.view(R.id.behavior_list)).findViewById(R.id.b_icon);
        assertEquals(R.drawable.bad, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Type, description and reward are all stored as Strings, reward "2" included.
        assertEquals(Arrays.asList(fields("type", "bad", "description", "Shouting", "reward", "2")), documents(collection("behaviors")));

        app.tapRow(R.id.behavior_list, R.id.b_description, "Shouting", R.id.bh_edit);
        assertEquals("edit_behavior", app.page());
        assertEquals("Shouting", ((TextView) app.view(R.id.behavior_text_edittext)).getText().toString());
        assertEquals("2", ((TextView) app.view(R.id.editbehavior_reward_input_edittext)).getText().toString());
        // The edit form restores the stored bad type, so good is dimmed.
        assertTrue(app.view(R.id.good).getAlpha() < 1f);
        app.type(R.id.behavior_text_edittext, "");
        app.tap(R.id.button_editBehavior);
        // Clearing the description on edit gives its own must_editbehavior message.
        assertTrue(app.dialogText().endsWith(app.string(R.string.must_editbehavior_description__message)));
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.type(R.id.behavior_text_edittext, "Yelling");
        app.tap(R.id.button_editBehavior);
        assertEquals("behaviors", app.page());
        assertEquals("Yelling", documents(collection("behaviors")).get(0).get("description"));

        app.tapRow(R.id.behavior_list, R.id.b_description, "Yelling", R.id.bh_remove);
        assertEquals(app.string(R.string.modal_remove_behavior__message), app.dialogText());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(documents(collection("behaviors")).isEmpty());
        assertTrue(app.rows(R.id.behavior_list, R.id.b_description).isEmpty());
    }

    @Test
    public void reportRecordsBehaviorsAndKeepsTheScore() {
        DocumentReference kid = add(collection("kids"), "name", "Ana", "score", "0");
        add(collection("behaviors"), "type", "good", "description", "Helping", "reward", "5");
        add(collection("behaviors"), "type", "bad", "description", "Shouting", "reward", "2");
        // The per-user behaviors cookie is set to 2, the number of behavior documents seeded
        // above.
        PropertyManager.set("@cookie." + uid + "_behaviors", 2);
        AppDriver app = mainPage();
        app.tapRow(R.id.main_list, R.id.main_kid_name, "Ana", 0);

        app.tap(R.id.button_add_behavior);
        assertEquals("behavior_selector", app.page());
        app.tapRow(R.id.behavior_selector_list, R.id.b_description, "Helping", 0);
        assertEquals("kid_report", app.page());
        app.tap(R.id.button_add_behavior);
        app.tapRow(R.id.behavior_selector_list, R.id.b_description, "Shouting", 0);
        assertEquals("kid_report", app.page());
        assertEquals(Arrays.asList("Helping", "Shouting"), app.rows(R.id.kid_report_list, R.id.kid_behave_desc));
        // Bad rewards show as negative. Starting from "0", 0 + 5 − 2 = 3, which is stored back as
        // the Long 3.
        assertEquals(Arrays.asList("5", "-2"), app.rows(R.id.kid_report_list, R.id.kid_behave_reward));
        assertEquals(3L, kid.get().getResult().get("score"));

        // Removing the bad entry undoes its deduction: 3 + 2 = 5.
        app.tapRow(R.id.kid_report_list, R.id.kid_behave_desc, "Shouting", R.id.kid_behave_remove);
        assertEquals(app.string(R.string.modal_remove_kid_behavior__message), app.dialogText());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Helping"), app.rows(R.id.kid_report_list, R.id.kid_behave_desc));
        assertEquals(5L, kid.get().getResult().get("score"));

        // The edit icon on the report opens edit_kid for the same kid, prefilled.
        app.tap(R.id.icon_edit_kid);
        assertEquals("edit_kid", app.page());
        assertEquals("Ana", ((TextView) app.view(R.id.editkid_input_edittext)).getText().toString());
    }

    @Test
    public void newPeriodStartsEveryKidAfresh() {
        // Ana starts at 5 with one behavior recorded in her own subcollection and Ben at −1; the
        // kids cookie is set to 2 to match.
        DocumentReference ana = add(collection("kids"), "name", "Ana", "score", 5L);
        add(ana.collection("behaviors"), "description", "Helping", "reward", "5");
        add(collection("kids"), "name", "Ben", "score", -1L);
        PropertyManager.set("@cookie." + uid + "_kids", 2);
        AppDriver app = mainPage();
        app.tap(R.id.floating);
        app.type(R.id.newperiod_input_edittext, "20");
        app.tap(R.id.button_createPeriod);

        assertEquals("main", app.page());
        assertEquals(Arrays.asList("0", "0"), app.rows(R.id.main_list, R.id.main_kid_score));
        // Every kid is reset to the Long 0 and gets the entered target as the String "20".
        for (Map<String, Object> kid : documents(collection("kids"))) {
            assertEquals(0L, kid.get("score"));
            assertEquals("20", kid.get("target"));
        }
        // Ana's recorded behaviors are deleted along with her score.
        assertTrue(documents(ana.collection("behaviors")).isEmpty());
    }

    @Test
    public void missingInputsAndEmptyListsAreAskedFor() {
        add(collection("kids"), "name", "Ana", "score", "0");
        AppDriver app = mainPage();
        app.tapRow(R.id.main_list, R.id.main_kid_name, "Ana", 0);
        app.tap(R.id.button_add_behavior);
        // With no behaviors defined, adding one on a report asks first, and the positive button
        // leads to new_behavior.
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_musthavebehavior__message)));
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("new_behavior", app.page());

        app.drawer(R.id.daction_kids);
        // Main, report, new_behavior and kids are stacked, so three backs are needed to reach
        // main.
        app.back();
        app.back();
        app.back();
        assertEquals("main", app.page());
        app.tap(R.id.floating);
        app.tap(R.id.button_createPeriod);
        // An empty amount is checked before anything else.
        assertTrue(app.dialogText().endsWith(app.string(R.string.must_period_amount__message)));
        app.press(DialogInterface.BUTTON_POSITIVE);
        app.type(R.id.newperiod_input_edittext, "20");
        app.tap(R.id.button_createPeriod);
        // Ana's document exists, but the "_kids" cookie is not set here as it is in
        // newPeriodStartsEveryKidAfresh, and the app asks for kids.
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_musthavekids__message)));
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("new_kid", app.page());
    }

    @Test
    public void aboutAndPolicy() {
        AppDriver app = mainPage();
        BaseActivity main = app.current();
        app.drawer(R.id.daction_about);
        // About opens a separate AboutsActivity, with its title in the action bar.
        assertTrue(app.current() instanceof AboutsActivity);
        assertEquals("about", app.page());
        assertEquals(app.string(R.string.about_title), app.current().getSupportActionBar().getTitle().toString());
        app.back();
        // Back finishes it, and AppDriver resumes the same MainActivity instance.
        assertTrue(app.current() == main);
        assertEquals("main", app.page());

        app.drawer(R.id.daction_privacy);
        AlertDialog policy = (AlertDialog) app.dialog();
        assertTrue(app.dialogText().startsWith(app.string(R.string.show_policy__title)));
        // The policy dialog shows a web view and only a positive button, and pressing that button
        // closes it.
        assertTrue(policy.findViewById(R.id.webPolicy2).isShown());
        assertTrue(policy.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse(policy.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.dialog() == null);
    }
}

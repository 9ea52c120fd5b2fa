/*
 * Runs JSON events through Event the way the app calls it, then checks what they leave behind: the
 * page on screen, PropertyManager values, the signed-in user, dialogs, list rows, view properties
 * and media players. Tests that need a screen first launch the app through AppDriver. run() then
 * passes the current activity as caller and settles after each event; the other tests run events
 * with no caller.
 */
package com.ralrorio.baseproject.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.belvivik.kids.relationships.management.AppDriver;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.media.CustomMediaPlayer;
import com.ralrorio.baseproject.gui.activities.AboutsActivity;
import com.ralrorio.baseproject.gui.activities.BaseActivity;
import com.ralrorio.baseproject.util.SerializableJSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Events written in JSON, run as the code is written to be called. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    /**
     * Success adds 1 and failure adds 100, so one number holds both counts: 6 means six successes
     * and no failures, and 101 means one of each.
     */
    private int ends;
    private AppDriver app;

    @Before
    public void clean() {
        // FirebaseAuth keeps one static instance, so a user signed in by an earlier test would
        // otherwise still be current.
        FirebaseAuth.getInstance().signOut();
        // The assertions expect keys that no test has set to read back as their own key text, such
        // as @property.unset_total.
        PropertyManager.set("@property", (Object) null);
    }

    /** Runs the event with the screen's activity as its caller and counts how often it ends. */
    private void run(String json) {
        Event.EventCaller caller = app == null ? null : app.current();
        new Event(json, caller, RuntimeEnvironment.getApplication()).execute(new Event.EventListener() {
            public void onSuccess() {
                ends++;
            }

            public void onFailed() {
                ends += 100;
            }
        });
        // Settling first lets the assertions after run() see the screen as the event left it.
        if (app != null) {
            app.settle();
        }
    }

    /**
     * FirebaseAuth makes the new account the current user, and the welcome cookie is set before
     * launch; the navigation test expects back to reach the main page from there.
     */
    private AppDriver signedInMainPage() {
        // A random email avoids the UserCollision refusal, since accounts stay in FirebaseAuth's
        // map for the whole process.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret1");
        PropertyManager.set("@cookie.welcome_seen", true);
        app = AppDriver.launch();
        return app;
    }

    /**
     * Six run() calls end here: goto, back, the three-goto chain, back, the array with an unknown
     * page, and finish with goto. So ends is 6 only if none failed; the direct gotoPage call adds
     * nothing.
     */
    @Test
    public void navigationFunctions() throws Exception {
        signedInMainPage();
        run("{'function': 'goto', 'view': 'kids'}");
        assertEquals("kids", app.page());
        run("{'function': 'back'}");
        assertEquals("main", app.page());
        // A page whose view_type names no known section is expected to leave main on screen.
        CustomApplication.instance.gotoPage(new Page(new SerializableJSONObject("{'id': 'odd', 'view_type': 'no_such_section'}")));
        assertEquals("main", app.page());
        run("[{'function': 'goto', 'view': 'kids'}, {'function': 'goto', 'view': 'behaviors'}, {'function': 'goto', 'view': 'kids'}]");
        run("{'function': 'back'}");
        assertEquals("main", app.page());

        // The unknown page does not stop the array: the set after it still runs.
        run("[{'function': 'goto', 'view': 'no_such_page'}, {'function': 'set', 'what': '@property.after', 'value': 1}]");
        assertEquals("main", app.page());
        assertEquals(1, PropertyManager.get("@property.after"));

        BaseActivity main = app.current();
        // finish closes the main activity without ending the array, so the goto after it still
        // opens About.
        run("[{'function': 'finish'}, {'function': 'goto', 'view': 'about'}]");
        assertTrue(app.current() instanceof AboutsActivity);
        assertTrue(main.isFinishing());
        assertEquals(6, ends);
    }

    @Test
    public void valuesAndConditions() {
        // All of this is one event, expected to end once in success despite nosuch, noop and the
        // open of @database.unconfigured. Values and keys resolve first: copy takes Ana,
        // score_(@property.kid) becomes score_k1, the failed is_not runs its else, and add puts
        // 'Hi ' before the copy's text.
        run("[{'function': 'set', 'what': '@property.name', 'value': 'Ana'},"
                + " {'function': 'set', 'what': '@property.copy', 'value': '@property.name'},"
                + " {'function': 'set', 'what': '@property.kid', 'value': 'k1'},"
                + " {'function': 'set', 'what': '@property.score_(@property.kid)', 'value': 5},"
                + " {'function': 'set', 'what': '@property.is', 'value': 'yes', 'if': {'what': '@property.name', 'is': 'Ana'}},"
                + " {'function': 'set', 'what': '@property.isnot', 'value': 'yes', 'if': {'what': '@property.name', 'is_not': 'Ana',"
                + "   'else': {'function': 'set', 'what': '@property.isnot', 'value': 'else'}}},"
                + " {'function': 'nosuch'}, {'function': 'noop'}, {'function': 'open', 'what': '@database.unconfigured'},"
                + " {'function': 'add', 'what': 'Hi ', 'to': '@property.copy'},"
                + " {'function': 'add', 'what': 5, 'to': '@property.unset_total'},"
                + " {'function': 'delete', 'what': '@property.kid'},"
                + " {'function': 'set', 'what': '@cookie.gone', 'value': 'soon'}, {'function': 'delete', 'what': '@cookie.gone'},"
                + " {'function': 'set', 'what': '@cookie.color', 'value': 'red'}]");
        assertEquals(1, ends);
        assertEquals("Hi Ana", PropertyManager.get("@property.copy"));
        assertEquals(5, PropertyManager.get("@property.score_k1"));
        assertEquals("yes", PropertyManager.get("@property.is"));
        assertEquals("else", PropertyManager.get("@property.isnot"));
        // A deleted key and a key that add could not create both read back as their own key text.
        assertEquals("@property.kid", PropertyManager.get("@property.kid"));
        assertEquals("@property.unset_total", PropertyManager.get("@property.unset_total"));

        // init() is expected to keep @cookie values, deletions included, and to drop @property
        // ones.
        PropertyManager.init();
        assertEquals("red", PropertyManager.get("@cookie.color"));
        assertEquals("@cookie.gone", PropertyManager.get("@cookie.gone"));
        assertEquals("@property.name", PropertyManager.get("@property.name"));

        // abort stops the array before b is set, yet it counts as success: ends goes from 1 to 2,
        // not to 101.
        run("[{'function': 'set', 'what': '@property.a', 'value': 1}, {'function': 'abort'}, {'function': 'set', 'what': '@property.b', 'value': 2}]");
        assertEquals(2, ends);
        assertEquals("@property.b", PropertyManager.get("@property.b"));
    }

    /**
     * Text that holds a number takes part in arithmetic. A whole result is stored as a Long, while
     * a fraction stays a Double: 6 × '2.5' gives 15L, 7 / 2 stays 3.5, and '2.5' + 1.5 gives 4L.
     * Reducing an unset key leaves it unset.
     */
    @Test
    public void arithmeticKeepsWholeResultsAsLong() {
        run("[{'function': 'set', 'what': '@property.n', 'value': 6},"
                + " {'function': 'set', 'what': '@property.half', 'value': 7},"
                + " {'function': 'set', 'what': '@property.text', 'value': '2.5'},"
                + " {'function': 'multiply', 'what': '@property.n', 'by': '@property.text'},"
                + " {'function': 'divide', 'what': '@property.half', 'by': 2},"
                + " {'function': 'increase', 'what': '@property.text', 'by': 1.5},"
                + " {'function': 'reduce', 'what': '@property.unset', 'by': 1}]");
        assertEquals(15L, PropertyManager.get("@property.n"));
        assertEquals(3.5, PropertyManager.get("@property.half"));
        assertEquals(4L, PropertyManager.get("@property.text"));
        assertEquals("@property.unset", PropertyManager.get("@property.unset"));
    }

    @Test
    public void accountFunctions() {
        app = AppDriver.launch();
        String email = UUID.randomUUID() + "@example.com";
        PropertyManager.set("@property.email", email);
        PropertyManager.set("@property.pass", "secret1");
        // Email and password resolve from property keys; once the signup succeeds, onvalid runs
        // and @firebase.user.id is expected to hold the new uid.
        run("{'function': 'signup', 'provider': 'firebase', 'email': '@property.email', 'pass': '@property.pass',"
                + " 'onvalid': {'function': 'set', 'what': '@property.outcome', 'value': 'created'}}");
        assertEquals("created", PropertyManager.get("@property.outcome"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, PropertyManager.get("@firebase.user.id"));
        List<Object> told = new ArrayList<>();
        PropertyManager.addPropertyListener("@firebase.user.email", (key, data) -> told.add(data), "test");
        // This text cannot match FirebaseAuth's email pattern, so the listener is expected to hear
        // null for it, and then the valid address after settling.
        PropertyManager.set("@firebase.user.email", "not an email");
        PropertyManager.set("@firebase.user.email", "new-" + email);
        app.settle();
        assertEquals(Arrays.asList(null, "new-" + email), told);

        run("{'function': 'logout', 'provider': 'firebase'}");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        PropertyManager.set("@property.pass", "wrong1");
        // The password now differs from the one the account was made with, so FirebaseAuth refuses
        // it; only oninvalid runs and no user becomes current.
        run("{'function': 'login', 'provider': 'firebase', 'email': '@property.email', 'pass': '@property.pass',"
                + " 'onvalid': {'function': 'set', 'what': '@property.outcome', 'value': 'in'},"
                + " 'oninvalid': {'function': 'set', 'what': '@property.outcome', 'value': 'refused'}}");
        assertEquals("refused", PropertyManager.get("@property.outcome"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void popupAndRefresh() {
        signedInMainPage();
        run("{'function': 'popup', 'dialog': 'no_such_dialog'}");
        assertNull(app.dialog());
        run("{'function': 'popup', 'dialog': 'modal_forgotwell'}");
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_forgotwell__message)));

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> kid = new java.util.HashMap<>();
        kid.put("name", "Ana");
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("kids").document("k1").set(kid);
        app.settle();
        assertEquals(1, app.rows(R.id.main_list, R.id.main_kid_name).size());
        // The row stays after this delete until the refresh event, which empties the list; the
        // list is expected not to follow deletions by itself.
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("kids").document("k1").delete();
        app.settle();
        assertEquals(1, app.rows(R.id.main_list, R.id.main_kid_name).size());
        run("{'function': 'refresh'}");
        assertEquals(0, app.rows(R.id.main_list, R.id.main_kid_name).size());

        run("{'function': 'goto', 'view': 'new_behavior'}");
        // @section.toolbar.title sets the action bar title, and @element.good.alpha turns the text
        // '0.5' into the alpha of the view with id good.
        run("[{'function': 'set', 'what': '@section.toolbar.title', 'value': 'Hello'}, {'function': 'set', 'what': '@element.good.alpha', 'value': '0.5'}]");
        assertEquals("Hello", app.current().getSupportActionBar().getTitle().toString());
        assertEquals(0.5f, app.view(R.id.good).getAlpha(), 0);
    }

    @Test
    public void audioPlaysAndStops() throws Exception {
        // Robolectric's shadow player needs media info for each data source; this provider gives
        // every source 1000 ms of duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        run("{'function': 'play', 'what': 'test_sound.wav'}");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Field instance = CustomMediaPlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field players = CustomMediaPlayer.class.getDeclaredField("players");
        players.setAccessible(true);
        Map<?, ?> playing = (Map<?, ?>) players.get(instance.get(null));
        MediaPlayer player = (MediaPlayer) playing.get("test_sound.wav");
        assertNotNull(player);
        assertTrue(player.isPlaying());

        run("{'function': 'stop', 'what': 'test_sound.wav'}");
        // END is the shadow player's state after release, so stop is expected to release the
        // player and drop it from the map.
        assertEquals(ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(player).getState());
        assertTrue(playing.isEmpty());
    }
}

/*
 * Drives the account flows end to end through AppDriver: each test relaunches the app from its
 * launcher intent and checks which activity and page it lands on. Two pieces of state decide the
 * start page, the "@cookie.welcome_seen" property and the current FirebaseAuth user, and tests set
 * both directly before launching. Failures are checked through the dialog on top, by matching its
 * text against string resources. Since AppDriver.dialogText joins title and message with ": ",
 * endsWith matches the message whatever title comes before it.
 */
package com.belvivik.kids.relationships.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.activities.BaseActivity;
import com.ralrorio.baseproject.gui.activities.MainActivity;
import com.ralrorio.baseproject.gui.activities.NobarActivity;
import com.ralrorio.baseproject.gui.activities.Welcome_pagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Start, welcome pager, sign-up, log-in and log-out, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The first eight characters of a random UUID give each test its own address, so an account
     * made in one test does not clash with a signup in another.
     */
    private final String email = UUID.randomUUID().toString().substring(0, 8) + "@example.com";

    /**
     * Runs before every test, so each one begins with no current user and a launch opens either
     * the welcome pager or login, depending on the cookie.
     */
    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** An account made in the sign-in stand-in, signed out again, on a device past the welcome pager. */
    private void existingAccount(String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        FirebaseAuth.getInstance().signOut();
        // With this set, a launch skips the welcome pager and opens login, as
        // startOpensWelcomeThenLoginThenMain shows.
        PropertyManager.set("@cookie.welcome_seen", true);
    }

    /**
     * Fails straight away unless launching opens login. That needs the welcome cookie set and
     * nobody signed in.
     */
    private AppDriver loginPage() {
        AppDriver app = AppDriver.launch();
        assertEquals("login", app.page());
        return app;
    }

    @Test
    public void startOpensWelcomeThenLoginThenMain() {
        // The three start states in order: a fresh device gets the welcome pager, welcome_seen
        // gets login in NobarActivity, and a signed-in user gets MainActivity.
        AppDriver app = AppDriver.launch();
        assertTrue(app.current() instanceof Welcome_pagerActivity);
        assertEquals("welcome", app.page());

        PropertyManager.set("@cookie.welcome_seen", true);
        app = AppDriver.launch();
        assertTrue(app.current() instanceof NobarActivity);
        assertEquals("login", app.page());

        // Creating the user leaves it signed in, which is why the next launch opens main.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        app = AppDriver.launch();
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("main", app.page());
    }

    @Test
    public void welcomePagerLeadsToSignupAndIsNotShownAgain() {
        AppDriver app = AppDriver.launch();
        BaseActivity pager = app.current();
        app.tap(R.id.acceptbutton);
        assertEquals("how_to_1", app.page());
        // Rebuilds the pager mid-way. It must keep its position, and pager is fetched again
        // because the old instance is gone.
        app.recreate();
        pager = app.current();
        app.tap(R.id.acceptbutton_ht_1);
        assertEquals("how_to_2", app.page());
        assertTrue(pager.currentFragment.isAdded());
        app.tap(R.id.acceptbutton_ht_2);
        assertEquals("how_to_3", app.page());
        app.tap(R.id.acceptbutton_ht3);
        assertTrue(app.current() instanceof NobarActivity);
        assertEquals("signup", app.page());
        // Leaving the pager for signup finishes it, so back cannot return to it.
        assertTrue(pager.isFinishing());

        // The test never sets welcome_seen, so landing on login shows the pager recorded that it
        // was seen.
        assertEquals("login", AppDriver.launch().page());
    }

    @Test
    public void signupWithPrivacyAcceptedOpensMain() {
        PropertyManager.set("@cookie.welcome_seen", true);
        AppDriver app = loginPage();
        app.tap(R.id.goto_signup_button);
        assertEquals("signup", app.page());
        app.type(R.id.signup_email_input_edittext, email);
        app.type(R.id.signup_password_input_edittext, "secret1");

        // Without privacy accepted, signup is refused with a titled dialog, and its text reads
        // "title: message".
        app.tap(R.id.createaccount_button);
        assertEquals(app.string(R.string.modal_mustacceptprivacy__title) + ": " + app.string(R.string.modal_mustacceptprivacy__message), app.dialogText());
        // The negative button only dismisses; no account is created.
        app.press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        app.tap(R.id.privacy_link);
        // Accepting in the privacy dialog both checks the switch and stores "@cookie.privacy" as
        // true.
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((Switch) app.view(R.id.privacy_switch)).isChecked());
        assertEquals(true, PropertyManager.get("@cookie.privacy"));

        BaseActivity signup = app.current();
        app.tap(R.id.createaccount_button);
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("main", app.page());
        assertTrue(signup.isFinishing());
        // Signing out and back in with the same password shows the account was made with that
        // password.
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
    }

    @Test
    public void signupFailuresShowTheirDialogs() {
        existingAccount("secret1");
        // Privacy is already accepted, so each of the four attempts reaches account creation and
        // is not stopped by the privacy dialog.
        PropertyManager.set("@cookie.privacy", true);
        AppDriver app = loginPage();
        app.tap(R.id.goto_signup_button);

        app.type(R.id.signup_email_input_edittext, email);
        app.type(R.id.signup_password_input_edittext, "secret2");
        app.tap(R.id.createaccount_button);
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_signupexists__message)));

        // The "new-" prefix gives an unused address, so only the three-letter password can cause
        // the failure.
        app.type(R.id.signup_email_input_edittext, "new-" + email);
        app.type(R.id.signup_password_input_edittext, "abc");
        app.tap(R.id.createaccount_button);
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_weakpassword__message)));

        // A malformed email and an empty one both end in the generic signup error.
        app.type(R.id.signup_email_input_edittext, "not an email");
        app.type(R.id.signup_password_input_edittext, "secret2");
        app.tap(R.id.createaccount_button);
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_signuperror__message)));

        app.type(R.id.signup_email_input_edittext, "");
        app.tap(R.id.createaccount_button);
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_signuperror__message)));
        // None of the four attempts left a user signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        app.tap(R.id.goto_login_button);
        assertEquals("login", app.page());
    }

    @Test
    public void loginAndLogout() {
        existingAccount("secret1");
        AppDriver app = loginPage();
        app.type(R.id.login_email_input_edittext, email);
        app.type(R.id.login_password_input_edittext, "wrong-password");
        app.tap(R.id.acceptbutton_login);
        // A wrong password shows the signup error message, not a login-specific one.
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_signuperror__message)));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        BaseActivity login = app.current();
        app.type(R.id.login_password_input_edittext, "secret1");
        app.tap(R.id.acceptbutton_login);
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("main", app.page());
        assertTrue(login.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // Logging out from the drawer signs the user out and returns to login.
        app.drawer(R.id.daction_logout);
        assertEquals("login", app.page());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgottenPasswordForKnownAndUnknownEmail() {
        existingAccount("secret1");
        AppDriver app = loginPage();
        app.type(R.id.login_email_input_edittext, email);
        app.tap(R.id.forgot_button);
        // The forgotten-password dialog is prefilled with the email typed on the login page.
        assertEquals(email, ((TextView) app.view(R.id.forgot_input_edittext)).getText().toString());
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_forgotwell__message)));
        app.press(DialogInterface.BUTTON_POSITIVE);

        // Second round with an address that has no account, typed over the prefilled one.
        app.tap(R.id.forgot_button);
        app.type(R.id.forgot_input_edittext, "nobody@example.com");
        app.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.dialogText().endsWith(app.string(R.string.modal_forgoterror__message)));
        // After the error the dialog is still showing, unlike the success case, which the test
        // closed itself.
        assertFalse(app.dialog() == null);
    }
}

/*
 * Carries out the signup, login and logout actions that Event dispatches, using
 * FirebaseUserManager when the entry's "provider" is "firebase"; any other provider does nothing.
 * Email and password entries are property keys, and their values are read through
 * PropertyManager.get before use. Outcome callbacks run handler objects stored in the entry, such
 * as "onvalid" and "oninvalid", as new Events with no listener and no element caller, so their
 * results are not reported back. Every failure is printed and swallowed, and the calling Event
 * carries on either way.
 */
package com.ralrorio.baseproject.app;

import android.content.Context;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.app.firebase.FirebaseUserManager;
import com.belvivik.kids.relationships.management.CustomApplication;

import org.json.JSONObject;

public class UserManager {

    public static void signup(final JSONObject data, final Context context) {
        try {
            String provider = data.getString("provider");
            // email and pass name properties whose current values are turned into text. A null
            // value makes toString throw, and the call ends in the catch below.
            final String email = PropertyManager.get(data.getString("email")).toString();
            final String pass = PropertyManager.get(data.getString("pass")).toString();
            // Each handler must be a JSON object or absent; any other value makes this cast throw.
            final JSONObject onvalid = (JSONObject) data.opt("onvalid");
            final JSONObject oninvalid = (JSONObject) data.opt("oninvalid");
            final JSONObject onexists = (JSONObject) data.opt("onexists");
            final JSONObject onweakpassword = (JSONObject) data.opt("onweakpassword");

            if (provider != null) {
                if (provider.equals("firebase")) {
                    // Each call into FirebaseUserManager in this class is preceded by init.
                    FirebaseUserManager.init();
                    // Signup uses the activity that CustomApplication currently tracks. The
                    // outcome arrives later through this listener.
                    FirebaseUserManager.signup(email, pass, CustomApplication.instance.currentActivity, new SignupListener() {
                        @Override
                        public void onAccountCreated() {
                            if (onvalid != null) {
                                Event event = new Event(onvalid, null, context);
                                event.execute(null);
                            }
                        }

                        @Override
                        public void onEmailExists() {
                            if (onexists != null) {
                                Event event = new Event(onexists, null, context);
                                event.execute(null);
                            } else {
                                // An existing email with no onexists handler is treated as a
                                // general error and runs oninvalid if it is present.
                                onError();
                            }
                        }

                        @Override
                        public void onWeakPassword() {
                            // With no onweakpassword handler, nothing runs for this outcome.
                            if (onweakpassword != null) {
                                Event event = new Event(onweakpassword, null, context);
                                event.execute(null);
                            }
                        }

                        @Override
                        public void onError() {
                            if (oninvalid != null) {
                                Event event = new Event(oninvalid, null, context);
                                event.execute(null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout(JSONObject data) {
        try {

            // Logout reads only the provider and runs no handlers.
            String provider = data.getString("provider");
            if (provider != null) {
                if (provider.equals("firebase")) {
                    FirebaseUserManager.logout();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void login(JSONObject data, final Context context) {
        try {
            String provider = data.getString("provider");
            String email = null;
            String pass = null;

            if (data.has("email")) {
                // Both values are optional because the forgot-password path needs only the email.
                // A missing key leaves its value null.
                email = PropertyManager.get(data.getString("email")).toString();
            }
            if (data.has("pass")) {
                pass = PropertyManager.get(data.getString("pass")).toString();
            }

            final JSONObject onvalid = (JSONObject) data.opt("onvalid");
            final JSONObject oninvalid = (JSONObject)data.opt("oninvalid");

            if (provider != null) {
                if (provider.equals("firebase")) {
                    FirebaseUserManager.init();

                    // When "forgot" is true, a reset email goes to the resolved address instead of
                    // signing in, and onvalid then means the email was sent.
                    if (data.optBoolean("forgot", false)) {
                        FirebaseUserManager.forgotPassword(email, new ForgotPasswordListener() {
                            @Override
                            public void onEmailSent() {
                                if (onvalid != null) {
                                    Event event = new Event(onvalid, null, context);
                                    event.execute(null);
                                }
                            }

                            @Override
                            public void onError() {
                                if (oninvalid != null) {
                                    Event event = new Event(oninvalid, null, context);
                                    event.execute(null);
                                }
                            }
                        });
                    } else {
                        // Normal sign-in: onvalid runs after login and oninvalid after any error.
                        FirebaseUserManager.login(email, pass, CustomApplication.instance.currentActivity, new SigninListener() {
                            @Override
                            public void onLoggedIn() {
                                if (onvalid != null) {
                                    Event event = new Event(onvalid, null, context);
                                    event.execute(null);
                                }
                            }

                            @Override
                            public void onError() {
                                if (oninvalid != null) {
                                    Event event = new Event(oninvalid, null, context);
                                    event.execute(null);
                                }
                            }
                        });
                    }


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Signup outcomes that the handlers above tell apart: account created, email taken, weak
     * password or any other error.
     */
    public interface SignupListener {
        void onAccountCreated();
        void onEmailExists();
        void onWeakPassword();
        void onError();
    }

    public interface SigninListener {
        void onLoggedIn();
        void onError();
    }

    public interface ForgotPasswordListener {
        void onEmailSent();
        void onError();
    }
}

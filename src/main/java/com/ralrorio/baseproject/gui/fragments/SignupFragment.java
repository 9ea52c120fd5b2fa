/*
 * Builds the sign-up screen: two buttons and a link that fire named events, a switch bound to the
 * "@cookie.privacy" property, and password and email fields bound to "@property.signup_pass" and
 * "@property.signup_email". Each bound view is first filled from its property and then given a
 * listener that writes every change back, so the property store follows the screen while the user
 * edits. onCreateView does all of this wiring and ends with loadFromSource, which refresh also
 * calls.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.google.android.material.textfield.TextInputEditText;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

public class SignupFragment extends BaseFragment implements PropertyManager.PropertyListener {
    public SignupFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_signup, container, false);

        // button component initializations
        final View createaccount_button = v.findViewById(R.id.createaccount_button);
        // All three clickable views go through setAsButton; onClick below tells them apart by view
        // id.
        setAsButton(createaccount_button);
        final View goto_login_button = v.findViewById(R.id.goto_login_button);
        setAsButton(goto_login_button);
        final View privacy_link = v.findViewById(R.id.privacy_link);
        setAsButton(privacy_link);

        // switch component initializations
        final View privacy_switch = v.findViewById(R.id.privacy_switch);

        // The stored value is cast straight to Boolean. If it is missing or of another type, the
        // exception is swallowed and the switch keeps its layout default.
        try {
            ((Switch) privacy_switch).setChecked((Boolean) PropertyManager.get("@cookie.privacy"));

        } catch (final Exception ex) {
        }
        ((Switch) privacy_switch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // This stores a Boolean, which matches the cast used when the value is read above.
                // The listener is set after setChecked, so the initial value is not written back.
                PropertyManager.set("@cookie.privacy", isChecked);
            }
        });

        // custom input component initializations
        final View signup_password_input = v.findViewById(R.id.signup_password_input_edittext);

        try {
            // The prefill follows the same rule as the email field below: a missing value throws
            // and is logged, and a value that prints as "null" or as the key itself leaves the
            // field empty.
            final String signup_pass_val = PropertyManager.get("@property.signup_pass").toString();
            if (!signup_pass_val.equals("null") && !signup_pass_val.equals("@property.signup_pass"))
                ((TextInputEditText) signup_password_input).setText(signup_pass_val);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        ((TextInputEditText) signup_password_input).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The password text is saved to the property as a plain String on every keystroke.
                PropertyManager.set("@property.signup_pass", s.toString());
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        final View signup_email_input = v.findViewById(R.id.signup_email_input_edittext);

        try {
            final String signup_email_val = PropertyManager.get("@property.signup_email").toString();
            if (!signup_email_val.equals("null") && !signup_email_val.equals("@property.signup_email"))
                ((TextInputEditText) signup_email_input).setText(signup_email_val);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        ((TextInputEditText) signup_email_input).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // This mirrors the password watcher: each edit replaces "@property.signup_email"
                // with the field's full current text.
                PropertyManager.set("@property.signup_email", s.toString());
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        loadFromSource();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(final View view) {
        // Each case builds an Event from the view's id name with ".onclick" added and runs it with
        // null. Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.createaccount_button:
                new Event(Event.getEvent("createaccount_button.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
            case R.id.goto_login_button:
                new Event(Event.getEvent("goto_login_button.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
            case R.id.privacy_link:
                new Event(Event.getEvent("privacy_link.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPropertyReady(final String s, final Object o) {
    }

    @Override
    public void refresh(final String s) {
        loadFromSource();
    }

    @Override
    public Object getElementProperty(final String pathExpression) {
        if (pathExpression == null)
            return null;
        final String[] info = pathExpression.split("\\.");

        if (info == null || info.length >= 2)
            return null;

        return null;
    }

    private void loadFromSource() {
    }
}

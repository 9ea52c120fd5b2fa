/*
 * Builds the login screen, with accept, go-to-sign-up and forgot buttons and two text fields, and
 * keeps the field contents in PropertyManager. The password field uses @property.login_pass and
 * the email field uses @property.signup_email. During onCreateView each field is first filled from
 * its stored value and then given a TextWatcher that writes every change back under the same key.
 * A tap on any of the three buttons becomes the event found under "<id>.onclick", executed against
 * the current activity.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.google.android.material.textfield.TextInputEditText;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

public class LoginFragment extends BaseFragment implements PropertyManager.PropertyListener {

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // All three buttons go through setAsButton, and onClick has one case for each of these
        // ids.
        this.setAsButton(v.findViewById(R.id.acceptbutton_login));
        this.setAsButton(v.findViewById(R.id.goto_signup_button));
        this.setAsButton(v.findViewById(R.id.forgot_button));
        // The view is cast to TextInputEditText below. Only the prefill cast sits inside the try,
        // so a different view type throws from the listener cast instead.
        View passwordInput = v.findViewById(R.id.login_password_input_edittext);
        try {
            // If get returns null, toString throws, and the catch leaves the field empty.
            String password = PropertyManager.get("@property.login_pass").toString();
            // A value whose text is "null", or that equals the property name itself, is not put
            // into the field.
            if (!password.equals("null") && !password.equals("@property.login_pass")) {
                ((TextInputEditText)passwordInput).setText(password);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((TextInputEditText)passwordInput).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke stores the whole current text, so the property holds the latest
                // field content.
                PropertyManager.set("@property.login_pass", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The email field reads and writes @property.signup_email, not a login-named key. Any
        // other code using that key shares this value.
        View emailInput = v.findViewById(R.id.login_email_input_edittext);
        try {
            String email = PropertyManager.get("@property.signup_email").toString();
            // As with the password, the literal text "null" and the bare property name are both
            // kept out of the field.
            if (!email.equals("null") && !email.equals("@property.signup_email")) {
                ((TextInputEditText)emailInput).setText(email);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((TextInputEditText)emailInput).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full text is stored on each change, and deleting everything stores an empty
                // string.
                PropertyManager.set("@property.signup_email", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadFromSource();
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptbutton_login:
                // Each case builds its key from the view id plus ".onclick" and runs a new Event
                // with CustomApplication.instance.currentActivity.
                Object ev = Event.getEvent("acceptbutton_login.onclick",view.getContext());
                new Event(ev, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
            case R.id.goto_signup_button:
                Object ev_goto_signup_button = Event.getEvent("goto_signup_button.onclick",view.getContext());
                new Event(ev_goto_signup_button, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
            case R.id.forgot_button:
                Object ev_forgot_button = Event.getEvent("forgot_button.onclick",view.getContext());
                new Event(ev_forgot_button, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public void refresh(String condition) {
        loadFromSource();
    }

    @Override
    public boolean onBackPressed() {
        // Always false, so a back press here is never reported as handled.
        return false;
    }

    @Override
    public Object getElementProperty(String property) {
        //private view objects properties (like Fragment.Login.logo.text)
        if(property==null) return null;
        String[] parts = property.split("\\.");

        if(parts!=null&&parts.length>=2)
        {

        }
        return null;
    }

    /*LISTENERS*/
    @Override
    public void onPropertyReady(String propertyName, Object propertyValue) {

    }
    /*LISTENERS END*/


    /*CUSTOM METHODS*/
    private void loadFromSource() {
        //TODO add listeners, request firebase, etc...

    }
    /*CUSTOM METHODS END*/
}

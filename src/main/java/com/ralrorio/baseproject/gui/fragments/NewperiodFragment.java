/*
 * Shows one text field and one button. The field is prefilled from the "@property.targetReward"
 * property and writes every edit back to it, and the button fires the
 * "button_createPeriod.onclick" event. onCreateView inflates the layout, wires both views and then
 * calls loadFromSource, which refresh also calls.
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

public class NewperiodFragment extends BaseFragment implements PropertyManager.PropertyListener{
    public NewperiodFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Assigning rootView as well as v keeps the inflated layout on the fragment after this
        // method returns.
        View v = rootView = inflater.inflate(R.layout.fragment_newperiod, container, false);

        // button component initializations
        final View button_createPeriod = v.findViewById(R.id.button_createPeriod);
        setAsButton(button_createPeriod);

        // custom input component initializations
        final View newperiod_input = v.findViewById(R.id.newperiod_input_edittext);

        try {
            // If get returns null, toString throws and the catch below skips the prefill. A value
            // that prints as "null", or as the key string itself, is also not copied into the
            // field.
            final String target_reward_val = PropertyManager.get("@property.targetReward").toString();
            if (!target_reward_val.equals("null") && !target_reward_val.equals("@property.targetReward"))
                ((TextInputEditText) newperiod_input).setText(target_reward_val);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        ((TextInputEditText) newperiod_input).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // This runs on every keystroke, so after each edit the property holds the field's
                // full current text, including an empty string once the field is cleared.
                PropertyManager.set("@property.targetReward", s.toString());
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
        switch (view.getId()) {
            case R.id.button_createPeriod:
                // The event name is the button's id name with ".onclick" added. The current
                // activity and the clicked view's context go with it, and execute is given null.
                new Event(Event.getEvent("button_createPeriod.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext()).execute(null);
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

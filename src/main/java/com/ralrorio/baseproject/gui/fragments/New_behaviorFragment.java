/*
 * Builds the form for a new behavior: reward and description text fields, good and bad buttons,
 * and a create button. Each field is filled from its PropertyManager value
 * (@property.new_behavior_reward, @property.new_behavior_desc) and then watched so that every edit
 * is stored back under the same key. The three buttons each fire the event found under
 * "<id>.onclick" through a new Event tied to the current activity. Field contents therefore sit in
 * PropertyManager when the create event runs, and the fragment itself reads nothing back from the
 * fields on click.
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

public class New_behaviorFragment extends BaseFragment implements PropertyManager.PropertyListener {

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_new_behavior, container, false);
        // The create button is registered here, and the good and bad buttons are registered
        // between the two fields further down. All three ids appear in onClick.
        this.setAsButton(v.findViewById(R.id.button_createBehavior));
        // The view must be a TextInputEditText. The cast for adding the watcher is outside the
        // try, so a different type throws there.
        View rewardInput = v.findViewById(R.id.newbehavior_reward_input_edittext);
        try {
            // A null stored value makes toString throw, and the catch leaves the reward field
            // empty.
            String reward = PropertyManager.get("@property.new_behavior_reward").toString();
            // Neither the text "null" nor the bare property name is shown as a reward.
            if (!reward.equals("null") && !reward.equals("@property.new_behavior_reward")) {
                ((TextInputEditText)rewardInput).setText(reward);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((TextInputEditText)rewardInput).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is stored on each keystroke, and clearing the field
                // stores an empty string.
                PropertyManager.set("@property.new_behavior_reward", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.setAsButton(v.findViewById(R.id.bad));
        this.setAsButton(v.findViewById(R.id.good));
        // The description field follows the same read-then-watch steps under its own key,
        // @property.new_behavior_desc.
        View descriptionInput = v.findViewById(R.id.behavior_text_edittext);
        try {
            String description = PropertyManager.get("@property.new_behavior_desc").toString();
            // The literal "null" text and the unresolved property name are both skipped.
            if (!description.equals("null") && !description.equals("@property.new_behavior_desc")) {
                ((TextInputEditText)descriptionInput).setText(description);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((TextInputEditText)descriptionInput).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change overwrites the stored description with the full field text.
                PropertyManager.set("@property.new_behavior_desc", s.toString());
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
            case R.id.button_createBehavior:
                // Create, bad and good each look up their own key built from the view id name, and
                // each runs a new Event with CustomApplication.instance.currentActivity.
                Object ev = Event.getEvent("button_createBehavior.onclick",view.getContext());
                new Event(ev, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
            case R.id.bad:
                Object ev_bad = Event.getEvent("bad.onclick",view.getContext());
                new Event(ev_bad, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
            case R.id.good:
                Object ev_good = Event.getEvent("good.onclick",view.getContext());
                new Event(ev_good, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public void refresh(String condition) {
        // condition is unused. Refreshing does not re-read the fields from PropertyManager,
        // because that happens only in onCreateView.
        loadFromSource();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Object getElementProperty(String property) {
        //private view objects properties (like Fragment.New_behavior.logo.text)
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

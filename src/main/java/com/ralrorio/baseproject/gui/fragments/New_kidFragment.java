/*
 * Builds the form for adding a kid: one name field and a create button. The name field is filled
 * from @property.new_kid_name when the view is created, and a TextWatcher then writes every edit
 * back to that property. A tap on the create button fires the event under
 * "button_createKid.onclick", so the stored name is whatever was last typed.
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

public class New_kidFragment extends BaseFragment implements PropertyManager.PropertyListener {

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_new_kid, container, false);
        // The create button is the only view registered with setAsButton, and its id matches the
        // single case in onClick.
        this.setAsButton(v.findViewById(R.id.button_createKid));
        View nameInput = v.findViewById(R.id.newkid_input_edittext);
        try {
            // If get returns null, toString throws, the catch prints the trace, and the field
            // stays empty.
            String name = PropertyManager.get("@property.new_kid_name").toString();
            // The text "null" and the property name itself are kept out of the field.
            if (!name.equals("null") && !name.equals("@property.new_kid_name")) {
                ((TextInputEditText)nameInput).setText(name);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((TextInputEditText)nameInput).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the full name text, so the property always holds the
                // latest field content.
                PropertyManager.set("@property.new_kid_name", s.toString());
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
            case R.id.button_createKid:
                // The key is the view id name plus ".onclick". The found object is executed
                // through a new Event bound to the current activity and the view's context.
                Object ev = Event.getEvent("button_createKid.onclick",view.getContext());
                new Event(ev, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public void refresh(String condition) {
        // The condition value is not read, and the name field is not re-filled here.
        loadFromSource();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public Object getElementProperty(String property) {
        //private view objects properties (like Fragment.New_kid.logo.text)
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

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

/**
 * Form for editing a behavior: the reward and description fields are kept in sync with
 * PropertyManager, and save, bad and good are buttons.
 */
public class Edit_behaviorFragment extends BaseFragment implements PropertyManager.PropertyListener {






	/**
	 * Inflate the layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_edit_behavior, container, false);
		setAsButton(rootView.findViewById(R.id.button_editBehavior));
		// Restores the saved reward; a missing entry is turned into an exception by toString on
		// null and skipped.
		try { String field = PropertyManager.get("@property.edit_behavior_reward").toString();
			// The text "null", or the key itself, means no value is stored, so the field is left
			// empty.
			if (!field.equals("null") && !field.equals("@property.edit_behavior_reward")) ( (TextInputEditText) rootView.findViewById(R.id.editbehavior_reward_input_edittext)).setText(field);
		}catch (Exception e){e.printStackTrace();}
		( (TextInputEditText) rootView.findViewById(R.id.editbehavior_reward_input_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
	
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke writes the whole text, so the property always holds the current
				// field content.
				PropertyManager.set("@property.edit_behavior_reward", s.toString());
            }
	
            @Override
            public void afterTextChanged(Editable s) {
				
            }
        });
		setAsButton(rootView.findViewById(R.id.bad));
		setAsButton(rootView.findViewById(R.id.good));
		// The description is restored the same way as the reward, using its own key.
		try { String field = PropertyManager.get("@property.edit_behavior_desc").toString();
			if (!field.equals("null") && !field.equals("@property.edit_behavior_desc")) ( (TextInputEditText) rootView.findViewById(R.id.behavior_text_edittext)).setText(field);
		}catch (Exception e){e.printStackTrace();}
		( (TextInputEditText) rootView.findViewById(R.id.behavior_text_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
	
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps @property.edit_behavior_desc equal to the description field while the user
				// types.
				PropertyManager.set("@property.edit_behavior_desc", s.toString());
            }
	
            @Override
            public void afterTextChanged(Editable s) {
				
            }
        });
		loadFromSource();


		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		// Each button runs the event named "<id>.onclick" against the current activity.
		int id = view.getId();
		if (id == R.id.button_editBehavior) {
				(new Event(Event.getEvent("button_editBehavior.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext())).execute(null);
		} else if (id == R.id.bad) {
				(new Event(Event.getEvent("bad.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext())).execute(null);
		} else if (id == R.id.good) {
				(new Event(Event.getEvent("good.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext())).execute(null);
	    }
	}

	/**
	 * This is the main method that is called when we are showing a new page.
	 * So, this is the entry point for us to load the content, filters and any data
	 * to show in this part of the app.
	 *
	 * A fragment can be reused with different content, so we should allow refreshing the content.
	 */
	@Override
	public void refresh(String origin) {

		loadFromSource();
	}


	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * This is the main part were we get the data and configure our fragment elements with it.
	 */
	private void loadFromSource(){


    }



    /**
     * This method returns a Object value for the expression received.
     * When we need to read any text from our fragment, we will use an expression like this one: @[page-name].[element-id].text
     * The following code is just an example on how these expressions could be handled.
     */

    @Override
	public Object getElementProperty(String expression) {

		if (expression == null) return null;
		String[] args = expression.split("\\.");

		// This page exposes no element properties; every expression returns null.
		if (args != null && args.length>=2) {
			return null;
		}

		// TODO: Manage values for fragment elements, id's are R.id....
		return null;
	}


	public void onPropertyReady(String name, Object value) {



    }
}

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

public class Edit_kidFragment extends BaseFragment implements PropertyManager.PropertyListener {






	/**
	 * Inflate the layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_edit_kid, container, false);
		setAsButton(rootView.findViewById(R.id.button_editKid));
		// A missing property throws on toString and is caught, leaving the field empty.
		try { String field = PropertyManager.get("@property.edit_kid_name").toString();
			// The text "null", or the key itself, is treated as unset so it is not shown as the
			// name.
			if (!field.equals("null") && !field.equals("@property.edit_kid_name")) ( (TextInputEditText) rootView.findViewById(R.id.editkid_input_edittext)).setText(field);
		}catch (Exception e){e.printStackTrace();}
		( (TextInputEditText) rootView.findViewById(R.id.editkid_input_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
	
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Writes on every change, so the property matches the field even if the save
				// button is never pressed.
				PropertyManager.set("@property.edit_kid_name", s.toString());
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
		// The button_editKid click runs the event named "button_editKid.onclick" against the
		// current activity.
		if (view.getId() == R.id.button_editKid) {
				(new Event(Event.getEvent("button_editKid.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext())).execute(null);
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

		// No element properties are exposed; null is returned in every case.
		if (args != null && args.length>=2) {
			return null;
		}

		// TODO: Manage values for fragment elements, id's are R.id....
		return null;
	}


	public void onPropertyReady(String name, Object value) {



    }
}

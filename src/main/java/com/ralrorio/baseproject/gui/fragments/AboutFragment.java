package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.belvivik.kids.relationships.management.R;

/**
 * Static page with no interactive elements; its content comes from the layout alone.
 */
public class AboutFragment extends BaseFragment implements PropertyManager.PropertyListener {




	/**
	 * Inflate the layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_about, container, false);
		// Called on creation and again from refresh, so anything it sets must be safe to apply
		// twice.
		loadFromSource();


		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
		// Returning false leaves back navigation to the activity.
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

		// A null expression gives null instead of throwing.
		if (expression == null) return null;
		String[] args = expression.split("\\.");

		// Every expression yields null, whether or not it has two parts; this page exposes no
		// properties.
		if (args != null && args.length>=2) {
			return null;
		}

		// TODO: Manage values for fragment elements, id's are R.id....
		return null;
	}


	public void onPropertyReady(String name, Object value) {



    }
}

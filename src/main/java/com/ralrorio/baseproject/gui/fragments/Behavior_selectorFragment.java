package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.adapters.Behavior_selector_listListAdapter;
import com.belvivik.kids.relationships.management.R;

/**
 * Page that lists behaviors to choose from in a RecyclerView driven by
 * Behavior_selector_listListAdapter.
 */
public class Behavior_selectorFragment extends BaseFragment implements PropertyManager.PropertyListener {


	private RecyclerView mRecyclerView;
	private Behavior_selector_listListAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;



	/**
	 * Inflate the layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_behavior_selector, container, false);

        mRecyclerView = rootView.findViewById(R.id.behavior_selector_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new Behavior_selector_listListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The adapter must be set on the list before it loads, and page must already be set or
        // loadAdapter throws.
        loadAdapter();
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
        // Refresh reloads the events and filters from page, so content changes when the page is
        // reused.
        loadAdapter();
		loadFromSource();
	}


	@Override
	public boolean onBackPressed() {
		// Back is consumed only if the adapter handles it.
		return mAdapter != null && mAdapter.onBackPressed();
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

		// The adapter is asked for the third part, so "page.behavior_selector_list" alone gives
		// null.
		if (args != null && args.length>=3) {
			if (args[1].equals("behavior_selector_list")) {
				return mAdapter.getElementProperty(args[2]);
			}
		}

		// TODO: Manage values for fragment elements, id's are R.id....
		return null;
	}

    private void loadAdapter() {
        // Both settings come from the page's content.behavior_selector_list entries.
        mAdapter.setEvents(page.getObject("content.behavior_selector_list.events"));
        mAdapter.loadFromSource(page.getObjectAsString("content.behavior_selector_list.filters"));
    }


	public void onPropertyReady(String name, Object value) {



    }
}

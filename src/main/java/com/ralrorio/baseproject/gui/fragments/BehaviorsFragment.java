package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.adapters.Behavior_listListAdapter;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

/**
 * Page with a list of behaviors and a floating button whose click runs the page's configured
 * event.
 */
public class BehaviorsFragment extends BaseFragment implements PropertyManager.PropertyListener {


    private RecyclerView mRecyclerView;
    private Behavior_listListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;



    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_behaviors, container, false);
        // The floating button is wired through setAsButton, so its clicks reach onClick below.
        setAsButton(rootView.findViewById(R.id.floating_behaviors));
        mRecyclerView = rootView.findViewById(R.id.behavior_list);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new Behavior_listListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // loadAdapter dereferences page, so setPage must be called before the view is created.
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
        // Builds the event from "floating_behaviors.onclick" and runs it against the current
        // activity.
        if (view.getId() == R.id.floating_behaviors) {
            (new Event(Event.getEvent("floating_behaviors.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext())).execute(null);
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
        // Refresh reloads the adapter from page, so a reused fragment shows the new content.
        loadAdapter();
        loadFromSource();
    }


    @Override
    public boolean onBackPressed() {
        // When mAdapter is null, or the adapter does not handle back, the press is left to the
        // activity.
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

        // The adapter is asked for the third part, so a shorter expression gives null.
        if (args != null && args.length>=3) {
            if (args[1].equals("behavior_list")) {
                return mAdapter.getElementProperty(args[2]);
            }
        }

        // TODO: Manage values for fragment elements, id's are R.id....
        return null;
    }

    private void loadAdapter() {
        // Events and filters come from the content.behavior_list entries of the page.
        mAdapter.setEvents(page.getObject("content.behavior_list.events"));
        mAdapter.loadFromSource(page.getObjectAsString("content.behavior_list.filters"));
    }


    public void onPropertyReady(String name, Object value) {



    }
}

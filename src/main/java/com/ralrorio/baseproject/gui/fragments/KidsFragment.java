/*
 * Shows the kids screen: a RecyclerView of kids fed by Kid_listListAdapter and a floating button.
 * onCreateView sets up the list with a vertical LinearLayoutManager, creates the adapter and fills
 * it through loadAdapter. loadAdapter reads the list's events and filters from page under
 * content.kid_list. The floating button fires "floating_kids.onclick". Back presses are answered
 * by the adapter, and property paths whose second segment is kid_list are forwarded to it.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.adapters.Kid_listListAdapter;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

public class KidsFragment extends BaseFragment implements PropertyManager.PropertyListener {
    //list
    private Kid_listListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_kids, container, false);
        // floating_kids is the only view registered with setAsButton, and it is the only case in
        // onClick.
        this.setAsButton(v.findViewById(R.id.floating_kids));
        mRecyclerView = v.findViewById(R.id.kid_list);

        //fix layout size
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        // The layout manager is set before the adapter, so the list has a way to lay out rows once
        // data arrives.
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new Kid_listListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // loadAdapter needs mAdapter, so it must run after the adapter is created and attached.
        loadAdapter();
        loadFromSource();
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_kids:
                Object ev = Event.getEvent("floating_kids.onclick",view.getContext());
                // The event found under the key is run through a new Event with the current
                // activity from CustomApplication.
                new Event(ev,CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public void refresh(String condition) {
        // condition is not read. Every refresh re-reads events and filters from page and reloads
        // the adapter.
        loadAdapter();
        loadFromSource();
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Returns false if the view, and with it the adapter, has not been created yet.
        if(mAdapter!=null)
        {
            handled = mAdapter.onBackPressed();
        }
        return handled;
    }

    @Override
    public Object getElementProperty(String property) {
        //private view objects properties (like Fragment.Kids.logo.text)
        if(property==null) return null;
        String[] parts = property.split("\\.");

        if(parts!=null&&parts.length>=3)
        {
            //list
            String adapterId = parts[1];
            // A path such as "Fragment.kid_list.x" goes to the adapter with "x"; a shorter one
            // gives null.
            if(adapterId.equals("kid_list"))
            {
                // Only segment index 2 reaches the adapter. "Fragment.kid_list.name.extra" yields
                // getElementProperty("name").
                return mAdapter.getElementProperty(parts[2]);
            }
        }
        return null;
    }

    /*LISTENERS*/
    @Override
    public void onPropertyReady(String propertyName, Object propertyValue) {

    }
    /*LISTENERS END*/


    /*CUSTOM METHODS*/
    private void loadAdapter() {
        // The events value is taken from page without a type check. The filters string is handed
        // to the adapter's load after the events are set.
        Object events = page.getObject("content.kid_list.events");
        mAdapter.setEvents(events);
        String filters = page.getObjectAsString("content.kid_list.filters");
        mAdapter.loadFromSource(filters);
    }

    private void loadFromSource() {
        //TODO add listeners, request firebase, etc...

    }
    /*CUSTOM METHODS END*/
}

/*
 * Shows the report for one selected kid: a header text, a RecyclerView fed by
 * Kid_report_listListAdapter, an add-behavior button and an edit-kid icon. onCreateView builds the
 * list. loadAdapter then hands the adapter the events and filters stored under
 * content.kid_report_list in page. loadFromSource registers this fragment as a listener on the
 * selected kid's name path and requests that value. When onPropertyReady receives that exact path,
 * the value is written into header_text. refresh repeats both loads, back presses are passed to
 * the adapter, and property paths naming kid_report_list are forwarded to it.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.adapters.Kid_report_listListAdapter;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

public class Kid_reportFragment extends BaseFragment implements PropertyManager.PropertyListener {
    //list
    private Kid_report_listListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = rootView = inflater.inflate(R.layout.fragment_kid_report, container, false);
        this.setAsButton(v.findViewById(R.id.button_add_behavior));
        mRecyclerView = v.findViewById(R.id.kid_report_list);

        //fix layout size
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        // A LinearLayoutManager lays the rows out in a single vertical list.
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new Kid_report_listListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // loadAdapter dereferences mAdapter, so it must stay after the adapter is created on the
        // lines above.
        loadAdapter();
        this.setAsButton(v.findViewById(R.id.icon_edit_kid));
        // rootView is already assigned at this point, and onPropertyReady needs it to find
        // header_text.
        loadFromSource();
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add_behavior:
                // Each button id maps to its own "<id>.onclick" key. An id not listed in the
                // switch does nothing.
                Object ev = Event.getEvent("button_add_behavior.onclick",view.getContext());
                new Event(ev,CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
            case R.id.icon_edit_kid:
                Object ev_icon_edit_kid = Event.getEvent("icon_edit_kid.onclick",view.getContext());
                new Event(ev_icon_edit_kid,CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public void refresh(String condition) {
        // The adapter is reloaded with the current page data first, and then the header name is
        // requested again.
        loadAdapter();
        loadFromSource();
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Before onCreateView has built the adapter, the press is reported as not handled.
        if(mAdapter!=null)
        {
            handled = mAdapter.onBackPressed();
        }
        return handled;
    }

    @Override
    public Object getElementProperty(String property) {
        //private view objects properties (like Fragment.Kid_report.logo.text)
        if(property==null) return null;
        String[] parts = property.split("\\.");

        if(parts!=null&&parts.length>=3)
        {
            //list
            String adapterId = parts[1];
            // A path such as "Fragment.kid_report_list.x" goes to the adapter with "x"; a shorter
            // one gives null.
            if(adapterId.equals("kid_report_list"))
            {
                // Only the third segment is passed on. For "Fragment.kid_report_list.a.b" the
                // adapter receives "a", and "b" is dropped.
                return mAdapter.getElementProperty(parts[2]);
            }
        }
        return null;
    }

    /*LISTENERS*/
    @Override
    public void onPropertyReady(String propertyName, Object propertyValue) {
        // Exact string match: this is the same path that loadFromSource registers and requests, so
        // editing it in one place means editing all three copies.
        if(propertyName.equals("@firebase.firestore.users.(@firebase.user.id).kids.(@property.selectedKid).name"))
        {
            TextView textView = rootView.findViewById(R.id.header_text);
            // A null value would make toString throw here. The header is found through rootView on
            // every call rather than cached.
            String stringValue = propertyValue.toString();
            textView.setText(stringValue);
        }
    }
    /*LISTENERS END*/


    /*CUSTOM METHODS*/
    private void loadAdapter() {
        // The events object is passed on untyped and without inspection. The filters string is
        // what starts the adapter's load on the next lines.
        Object events = page.getObject("content.kid_report_list.events");
        mAdapter.setEvents(events);
        String filters = page.getObjectAsString("content.kid_report_list.filters");
        mAdapter.loadFromSource(filters);
    }

    private void loadFromSource() {
        // The listener is registered under the tag "header_text" before the value is requested.
        PropertyManager.addPropertyListener("@firebase.firestore.users.(@firebase.user.id).kids.(@property.selectedKid).name",this,"header_text");
        // The last argument repeats the path. That name is what onPropertyReady compares against
        // when choosing to update the header.
        PropertyManager.get("@firebase.firestore.users.(@firebase.user.id).kids.(@property.selectedKid).name",getContext(), this, "@firebase.firestore.users.(@firebase.user.id).kids.(@property.selectedKid).name");
    }
    /*CUSTOM METHODS END*/
}

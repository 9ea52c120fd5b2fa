/*
 * Shows the second how-to page, which has one accept button. A tap on that button is turned into
 * the event stored under "acceptbutton_ht_2.onclick". onCreateView inflates fragment_how_to_2,
 * registers the button through setAsButton and calls loadFromSource, and refresh calls
 * loadFromSource again.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

public class How_to_2Fragment extends BaseFragment implements PropertyManager.PropertyListener {

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in rootView so that later lookups and handlers can reach the views.
        View v = rootView = inflater.inflate(R.layout.fragment_how_to_2, container, false);
        // The id given to setAsButton here must match the single case in onClick; the two change
        // together.
        this.setAsButton(v.findViewById(R.id.acceptbutton_ht_2));
        loadFromSource();
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptbutton_ht_2:
                // The key follows the pattern "<id>.onclick". The found object is wrapped in a new
                // Event with the activity from CustomApplication.instance.currentActivity, and
                // executed with a null argument.
                Object ev = Event.getEvent("acceptbutton_ht_2.onclick",view.getContext());
                new Event(ev, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public void refresh(String condition) {
        // condition is ignored, and each refresh reruns only loadFromSource.
        loadFromSource();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the literal false, the value the list fragments report when their adapter did
        // not handle the press.
        return false;
    }

    @Override
    public Object getElementProperty(String property) {
        //private view objects properties (like Fragment.How_to_2.logo.text)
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

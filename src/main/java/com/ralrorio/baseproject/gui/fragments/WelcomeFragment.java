/*
 * Shows a single accept button whose click fires the "acceptbutton.onclick" event with the current
 * activity and the view's context. No properties are read or written here; onCreateView and
 * refresh both end in loadFromSource.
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

public class WelcomeFragment extends BaseFragment implements PropertyManager.PropertyListener {
    public WelcomeFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView keeps the inflated layout on the fragment as well as returning it.
        View v = rootView = inflater.inflate(R.layout.fragment_welcome, container, false);

        // button component initializations
        final View acceptbutton = v.findViewById(R.id.acceptbutton);
        setAsButton(acceptbutton);
        loadFromSource();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(final View view) {
        // Clicks from any other view id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.acceptbutton:
                // The event name matches the button's id name with ".onclick" added, and execute
                // receives null.
                new Event(Event.getEvent("acceptbutton.onclick", view.getContext()), CustomApplication.instance.currentActivity, view.getContext()).execute(null);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPropertyReady(final String s, final Object o) {
    }

    @Override
    public void refresh(final String s) {
        loadFromSource();
    }

    @Override
    public Object getElementProperty(final String pathExpression) {
        if (pathExpression == null)
            return null;
        final String[] info = pathExpression.split("\\.");

        if (info == null || info.length >= 2)
            return null;

        return null;
    }

    private void loadFromSource() {
    }
}

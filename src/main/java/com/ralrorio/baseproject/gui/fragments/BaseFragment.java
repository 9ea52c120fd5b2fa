/*
 * Base fragment that registers itself as the current activity's fragment each time it starts. On
 * the first start of an instance it fires its page's "onloaded" event, and on later starts
 * "onreturned". Views in rootView can be changed through "viewName.property" strings, and a shared
 * touch listener dims views while they are pressed. Subclasses inflate rootView in onCreateView
 * and call setAsButton, so clicks reach their onClick overrides.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.Page;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.CustomApplication;
import com.belvivik.kids.relationships.management.R;

/**
 * This is just a wrapper of all Fragments we will use. 
 * 
 *
 */

public class BaseFragment extends Fragment implements View.OnClickListener , Event.EventCaller {

    /**
     * Has to be set through setPage before onStart, or the load and return events are skipped.
     */
    public Page page;

    BaseFragment instance;
    private OnFragmentInteractionListener mListener;

    public void setPage (Page page) { this.page = page;}

    /**
     * Kept per instance, so a newly created fragment fires "onloaded" again.
     */
    boolean alreadyStarted = false;

    public BaseFragment() {
        instance = this;
    }

    @Override
    public void onStart () {
        super.onStart();
        if (CustomApplication.instance.currentActivity != null )CustomApplication.instance.currentActivity.currentFragment = this;

        // The first start of an instance fires "onloaded"; every later start of the same instance
        // fires "onreturned".
        if (!alreadyStarted) {
            if (page!= null) {
                Event event = page.getEvent("onloaded", this, getContext());
                if (event != null) event.execute(null);
            }
            alreadyStarted = true;
        }else if (page!= null){ // The fragment is shown again
            Event event = page.getEvent("onreturned", this, getContext());
            if (event != null) event.execute(null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view unless a subclass overrides it and assigns rootView.
        return null;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void refresh(String origin) {

    }

    /**
     * Subclasses with lists return their adapter's answer instead of this default false.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onClick(View view) {
    }

    View rootView;



    /**
     * One static listener is shared by every view given to setAsButton. It always returns false so
     * that the click listener still receives the gesture.
     */
    static public View.OnTouchListener touchListener  = new View.OnTouchListener(){
        // Dims the view while it is pressed, giving it button-like feedback
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // A view already below full alpha, such as one set to 0.5 through
                    // setElementProperty, keeps its alpha and is not restored to 1 on release.
                    if (v.getAlpha()<1f) {
                        shouldntTouch = true;
                        return false;
                    }
                    v.setAlpha(0.25f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!shouldntTouch)
                        v.setAlpha(1f);
                    shouldntTouch = false;
            }
            return false;
        }
    };

    /**
     * Static, so all views share one flag, and a touch on one view can affect how another view is
     * released.
     */
    static private boolean shouldntTouch = false;


    /**
     * Applies a value to a view named by "viewName.property", for example "title.alpha" with
     * "0.5". A name with no dot makes args[1] throw, and like every other failure here the
     * exception is caught, printed and ignored.
     */
    public void setElementProperty(String fullName, String value) {
        String name;
        String propertyName;


        try {
            String[] args = fullName.split("\\.");

            name = args[0];
            propertyName = args[1];

            // The view name is resolved against R.id, and only a positive id is used.
            int viewId = Util.getResId(name,R.id.class);

            if (viewId > 0){
                View obj = rootView.findViewById(viewId);
                if (obj != null) {
                    if (propertyName.equals("alpha")) {
                        obj.setAlpha(Float.parseFloat(value));
                    }else if (propertyName.equals("font")) {
                        // The value is first resolved through PropertyManager, and the result
                        // names a font resource.
                        int fontId = Util.getResId((String)PropertyManager.get(value), R.font.class);
                        Typeface typeface = ResourcesCompat.getFont(getContext(), fontId);
                        ((TextView)obj).setTypeface(typeface);
                    }else if (propertyName.equals("font_size")) {
                        // TextView.setTextSize(float) reads the number in scaled pixels.
                        float fontSize = Float.parseFloat(PropertyManager.get(value).toString());
                        ((TextView)obj).setTextSize(fontSize);
                    } else if (propertyName.equals("value")) {
                        // Switches take "true" or "false", and SeekBars take an integer progress;
                        // other view types are left unchanged.
                        if (obj instanceof Switch) {
                            ((Switch) obj).setChecked(Boolean.parseBoolean(value));
                        }else if (obj instanceof SeekBar) {
                            ((SeekBar) obj).setProgress(Integer.parseInt(value));
                        }
                    }else if (propertyName.equals("backgroundColor")) {
                        // "@color/accent" gives substring(7) = "accent", dropping "@color" and the
                        // separator after it. Values without the prefix are ignored.
                        if (value.startsWith("@color")) {
                            int idColor = Util.getResId(value.substring(7), R.color.class);
                            obj.setBackgroundColor(this.getResources().getColor(idColor));
                        }
                    } else if (propertyName.equals("color")) {
                        if (value.startsWith("@color")) {
                            // Only TextViews and their subclasses receive a text colour, and other
                            // views are skipped.
                            int idColor = Util.getResId(value.substring(7), R.color.class);
                            if (obj instanceof TextView) {
                                ((TextView) obj).setTextColor(this.getResources().getColor(idColor));
                            }

                        }
                    }
                }
            }
        }catch(Exception e ){e.printStackTrace();}
    }



    /**
     * Subclasses override this to read values from their own elements or adapters.
     */
    public Object getElementProperty(String fullName){
        return null;
    }



    /**
     * Clicks then arrive in this fragment's onClick, which subclasses override to dispatch their
     * events.
     */
    protected void setAsButton (View button) {

        button.setClickable(true);

        button.setOnTouchListener(touchListener); // When doing setAsButton, we handle the touchListener by code
        button.setOnClickListener(this); // Clicks are handled by this fragment's onClick

    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed only while a listener is held, since onDetach clears it.
         */
        public void onFragmentInteraction(Uri uri);
    }
}

/*
 * Builds an AlertDialog from a JSON description that is set through setFunction. onCreateDialog
 * reads the description's object_key, title, page and buttons. The title and button labels are
 * string resources found by name from the object key, and the page's layout is inflated as the
 * dialog body. Each button runs an Event built from the string that Config holds under the object
 * key. When the dialog is shown, the page's onloaded event runs with this fragment as its caller,
 * and events can change on-screen views through setElementProperty. Subclasses hook in through
 * customizeView and onClick, and setAsButton gives a view pressed-state dimming and routes its
 * clicks to onClick.
 */
package com.ralrorio.baseproject.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.ralrorio.baseproject.app.Config;
import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.Page;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.R;

import org.json.JSONObject;

public class BaseDialogFragment extends DialogFragment implements Event.EventCaller, View.OnClickListener {

    View rootView;

    DialogListener listener;
    /**
     * Index constants for setEvent; each one picks a slot in the two-slot events array.
     */
    public static final byte OK = 0;
    public static final byte CANCEL = 1;
    Object[] events;
    String title;
    String text;
    /**
     * -1 means no label resource has been set.
     */
    int positiveLabelID = -1;
    int negativeLabelID = -1;
    protected Page page;
    /**
     * Points at this fragment, so the anonymous listeners below can pass the fragment rather than
     * themselves as the event caller.
     */
    BaseDialogFragment instance;
    private JSONObject function;
    /**
     * Shared by every view passed to setAsButton: it dims the view to 0.25 while pressed and
     * restores 1 on release or cancel, and it returns false so the click still fires.
     */
    public static View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    v.setAlpha(.25f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        }
    };


    public void setListener(DialogListener listener){
        this.listener = listener;
    }

    public BaseDialogFragment() {
        this.events = new Object[2];
        instance = this;
    }

    /**
     * Keeps the description and resolves its page; a missing "page" key or a failed lookup is only
     * printed, and page keeps its earlier value.
     */
    public void setFunction(JSONObject function, Context context) {
        this.function = function;
        try {
            page = Page.getPage(function.getString("page"), context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setPositiveButton(int res) {
        positiveLabelID = res;
    }

    public void setNegativeButton(int res) {
        this.negativeLabelID = res;
    }

    /**
     * events has exactly two slots, OK (0) and CANCEL (1); any other reason throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setEvent(int reason, Object event) {
        events[reason] = event;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads function throughout, so setFunction must run before the dialog is created;
        // otherwise the first read throws inside the try, and a dialog with none of the parts
        // below is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            // Dots become double underscores in resource names. For example, object key "a.b"
            // gives the prefix "a__b", so the title must be the string resource
            // "a__b__modal__title". A missing object_key throws here, and every later part is
            // skipped.
            String objectKey = function.getString("object_key");
            if(function.has("title")){
                builder.setTitle(Util.getResId(objectKey.replace(".", "__")+"__modal__title",
                        R.string.class));
            }
            if(function.has("page")) {
                Page page = Page.getPage(function.getString("page"), getContext());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                int resId = Util.getResId("fragment_" + page.getName(), R.layout.class);
                // Layout name is "fragment_" plus the page name; customizeView runs only once rootView is
                // inflated, so subclasses can rely on rootView there.
                rootView = inflater.inflate(resId, null);
                builder.setView(rootView);
                customizeView();
            }
            if(function.has("buttons")){
                final JSONObject buttons = function.getJSONObject("buttons");
                if( buttons.has("ok")){
                    builder.setPositiveButton(Util.getResId(objectKey.replace(".", "__")+"__modal__button__ok__label",
                            R.string.class), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The Config key keeps the dots of objectKey, for example
                            // "a.b.buttons.ok.onclick", unlike the resource names.
                            Event e = new Event(Config.getString(objectKey+".buttons.ok.onclick"),
                                    instance,
                                    getContext());

                            e.execute(null);

                        }
                    });

                }

                // Each button is added only when its key is present, so a buttons object holding
                // only "ok" gives a one-button dialog.
                if( buttons.has("cancel")){
                    builder.setNegativeButton(Util.getResId(objectKey.replace(".", "__")+"__modal__button__cancel__label",
                            R.string.class), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Event e = new Event(Config.getString(objectKey+".buttons.cancel.onclick"),
                                    instance,
                                    getContext());

                            e.execute(null);
                        }
                    });

                }

                if( buttons.has("neutral")){
                    builder.setNeutralButton(Util.getResId(objectKey.replace(".", "__")+"__modal__button__neutral__label",
                            R.string.class), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Event e = new Event(Config.getString(objectKey+".buttons.neutral.onclick"),
                                    instance,
                                    getContext());

                            e.execute(null);
                        }
                    });

                }

            }

        } catch (Exception ex) {
            // Failures above are only printed; the builder still yields a dialog with whatever
            // parts were set before the failure.
            ex.printStackTrace();
        }

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // The show listener runs each time the dialog is shown, so the page's onloaded event fires
        // again on every show, with this fragment as the caller.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    if (function.has("page")) {
                        Page.getPage(function.getString("page"), getContext())
                                .getEvent("onloaded", instance, getContext()).execute(null);
                    }
                }
                catch(Exception fx){
                    fx.printStackTrace();
                }
    }
});
        return dialog;
    }

    protected void setAsButton(View view){
        view.setClickable(true);
        view.setOnTouchListener(BaseDialogFragment.touchListener);
        view.setOnClickListener(this);
    }

    /**
     * Click target for views passed to setAsButton; it is empty here, so subclasses override it.
     */
    public void onClick( View v){

    }
    @Override
    public void setElementProperty(String virtualProperty, String value) {
        try {
            String[] elementPropertyParams = virtualProperty.split("\\.");
            int id = Util.getResId(elementPropertyParams[0], R.id.class);
            if(id > 0){
                // Reads rootView, which is set only when a page layout was inflated.
                View view = rootView.findViewById(id);
                if (view != null) {
                    if (elementPropertyParams[1].equals("alpha")) {
                        view.setAlpha(Float.parseFloat(value));
                    }

                    else if (elementPropertyParams[1].equals("font")) {
                        // The value is first resolved through PropertyManager and then used as a
                        // font resource name; the cast means the view must be a TextView.
                        value = (String) PropertyManager.get(value);
                        int resId = Util.getResId(value, R.font.class);
                        Typeface face = ResourcesCompat.getFont(getContext(), resId);
                        ((TextView) view).setTypeface(face);
                    } else if (elementPropertyParams[1].equals("font_size")) {
                        // The size also comes through PropertyManager and is passed to setTextSize
                        // as a float.
                        float size = Float.parseFloat(PropertyManager.get(value).toString());
                        ((TextView) view).setTextSize(size);
                    } else if (elementPropertyParams[1].equals("value")) {
                        // Only Switch and SeekBar take a value: true or false for a Switch, an
                        // integer progress for a SeekBar; other view types ignore it.
                        if (view instanceof Switch) {
                            ((Switch) view).setChecked(Boolean.parseBoolean(value));
                        } else if (view instanceof SeekBar) {
                            ((SeekBar) view).setProgress(Integer.parseInt(value));
                        }
                    } else if (elementPropertyParams[1].equals("backgroundColor")) {
                        if (value.startsWith("@color")) {
                            // substring(7) drops "@color" and the separator after it, so
                            // "@color/primary" gives "primary". Values that do not start with
                            // "@color" are ignored.
                            value = value.substring(7);
                            int color = Util.getResId(value, R.color.class);
                            view.setBackgroundColor(getResources().getColor(color));
                        }
                    }
                    else if (elementPropertyParams[1].equals("color")) {
                        if (value.startsWith("@color")) {
                            value = value.substring(7);
                            int color = Util.getResId(value, R.color.class);

                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(getResources().getColor(color));
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hook that runs right after the page layout is inflated; it does nothing here.
     */
    protected void customizeView(){

    }

    public Object getElementProperty(String virtualProperty) {
       return null;
    }
}

/*
 * Maps a dialog key to a dialog fragment that is ready to show. Four keys create dedicated
 * fragment classes and get nothing set here. The other keys share ConfirmationDialog and are
 * filled from string resources named after the key: the title and message are resolved to text at
 * once, while button labels are passed on as resource ids. Some of these also put the event named
 * by the key plus "__positive" into the OK slot. An unknown key or a null key yields null.
 */
package com.ralrorio.baseproject.gui.dialogs;

import android.content.Context;
import android.content.res.Resources;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.R;

public class DialogFactory {
    /**
     * Only builds and configures the fragment; showing it is left to the caller, who must also
     * handle a null return.
     */
    public static BaseDialogFragment createDialog(String dialogKey, Context c) {
        BaseDialogFragment f = null;
        // Resources are read before the null check, so a null Context throws even when dialogKey is
        // null.
        Resources res = c.getResources();
        if( dialogKey == null){
            return null;
        }
        // Matching is exact and case-sensitive; a key not listed falls through, and f stays null.
        switch (dialogKey) {
            // The dedicated fragments get no title, text, buttons or events from this factory.
            case "signup_progress":
                f = new Signup_progressDialogFragment();
                break;
            case "show_policy":
                f = new Show_policyDialogFragment();
                break;
            case "modal_readpolicy":
                f = new Modal_readpolicyDialogFragment();
                break;

            // Pattern for message-only dialogs: key "modal_forgoterror" reads the strings
            // modal_forgoterror__title and modal_forgoterror__message, and passes the id of
            // modal_forgoterror__pos__label for a single positive button.
            case "modal_forgoterror":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("modal_forgoterror__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_forgoterror__message", R.string.class)));
                f.setPositiveButton(Util.getResId("modal_forgoterror__pos__label", R.string.class));

                break;
            case "modal_forgotwell":
                f = ConfirmationDialog.newInstance();

                f.setTitle(res.getString(Util.getResId("modal_forgotwell__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_forgotwell__message", R.string.class)));
                f.setPositiveButton(Util.getResId("modal_forgotwell__pos__label", R.string.class));
                break;
            case "forgot":
                f = new ForgotDialogFragment();
                break;
            case "modal_weakpassword":
                f = ConfirmationDialog.newInstance();

                f.setTitle(res.getString(Util.getResId("modal_weakpassword__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_weakpassword__message", R.string.class)));
                f.setPositiveButton(Util.getResId("modal_weakpassword__pos__label", R.string.class));
                break;
            case "modal_signuperror":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("modal_signuperror__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_signuperror__message", R.string.class)));
                f.setPositiveButton(Util.getResId("modal_signuperror__pos__label", R.string.class));
                break;
            case "modal_signupexists":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("modal_signupexists__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_signupexists__message", R.string.class)));
                f.setPositiveButton(Util.getResId("modal_signupexists__pos__label", R.string.class));
                break;

            // Besides the usual parts, this case adds an OK event and a negative label; it and the
            // three remove cases are the only ones here that set a negative label.
            case "modal_mustacceptprivacy":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("modal_mustacceptprivacy__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_mustacceptprivacy__message", R.string.class)));
                // The event is looked up by name when the dialog is created, with the same
                // Context, and stored in the OK slot (index 0).
                f.setEvent(ConfirmationDialog.OK, Event.getEvent("modal_mustacceptprivacy__positive", c));
                f.setPositiveButton(Util.getResId("modal_mustacceptprivacy__pos__label", R.string.class));
                f.setNegativeButton(Util.getResId("modal_mustacceptprivacy__neg__label", R.string.class));
                break;
            case "must_period_amount":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("must_period_amount__title", R.string.class)));
                f.setText(res.getString(Util.getResId("must_period_amount__message", R.string.class)));
                f.setPositiveButton(Util.getResId("must_period_amount__pos__label", R.string.class));
                break;
            case "must_kid_name":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("must_kid_name__title", R.string.class)));
                f.setText(res.getString(Util.getResId("must_kid_name__message", R.string.class)));
                f.setPositiveButton(Util.getResId("must_kid_name__pos__label", R.string.class));
                break;
            case "must_behavior_description":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("must_behavior_description__title", R.string.class)));
                f.setText(res.getString(Util.getResId("must_behavior_description__message", R.string.class)));
                f.setPositiveButton(Util.getResId("must_behavior_description__pos__label", R.string.class));
                break;

            // This case and the next attach an OK event but keep a single positive button.
            case "modal_musthavebehavior":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("modal_musthavebehavior__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_musthavebehavior__message", R.string.class)));
                f.setEvent(ConfirmationDialog.OK, Event.getEvent("modal_musthavebehavior__positive", c));
                f.setPositiveButton(Util.getResId("modal_musthavebehavior__pos__label", R.string.class));
                break;
            case "modal_musthavekids":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("modal_musthavekids__title", R.string.class)));
                f.setText(res.getString(Util.getResId("modal_musthavekids__message", R.string.class)));
                f.setEvent(ConfirmationDialog.OK, Event.getEvent("modal_musthavekids__positive", c));
                f.setPositiveButton(Util.getResId("modal_musthavekids__pos__label", R.string.class));
                break;

            // The remove confirmations set no title, only a message, an OK event and both button
            // labels.
            case "modal_remove_kid":
                f = ConfirmationDialog.newInstance();
                f.setText(res.getString(Util.getResId("modal_remove_kid__message", R.string.class)));
                f.setEvent(ConfirmationDialog.OK, Event.getEvent("modal_remove_kid__positive", c));
                f.setPositiveButton(Util.getResId("modal_remove_kid__pos__label", R.string.class));
                f.setNegativeButton(Util.getResId("modal_remove_kid__neg__label", R.string.class));
                break;

            case "modal_remove_kid_behavior":
                f = ConfirmationDialog.newInstance();
                f.setText(res.getString(Util.getResId("modal_remove_kid_behavior__message", R.string.class)));
                f.setEvent(ConfirmationDialog.OK, Event.getEvent("modal_remove_kid_behavior__positive", c));
                f.setPositiveButton(Util.getResId("modal_remove_kid_behavior__pos__label", R.string.class));
                f.setNegativeButton(Util.getResId("modal_remove_kid_behavior__neg__label", R.string.class));
                break;

            case "must_editbehavior_description":
                f = ConfirmationDialog.newInstance();
                f.setTitle(res.getString(Util.getResId("must_editbehavior_description__title", R.string.class)));
                f.setText(res.getString(Util.getResId("must_editbehavior_description__message", R.string.class)));
                f.setPositiveButton(Util.getResId("must_editbehavior_description__pos__label", R.string.class));
                break;

            case "modal_remove_behavior":
                f = ConfirmationDialog.newInstance();
                f.setText(res.getString(Util.getResId("modal_remove_behavior__message", R.string.class)));
                f.setEvent(ConfirmationDialog.OK, Event.getEvent("modal_remove_behavior__positive", c));
                f.setPositiveButton(Util.getResId("modal_remove_behavior__pos__label", R.string.class));
                f.setNegativeButton(Util.getResId("modal_remove_behavior__neg__label", R.string.class));
                break;

        }

        // Null when the key matched no case.
        return f;
    }
}

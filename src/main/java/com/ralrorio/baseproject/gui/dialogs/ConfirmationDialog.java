package com.ralrorio.baseproject.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Message dialog built from what DialogFactory sets on it: a title when one is set, the text, and
 * the positive and negative buttons whose labels were given. A button hands its event (events[OK]
 * or events[CANCEL]) to the listener, when both are set, and closes the dialog.
 */
public class ConfirmationDialog extends BaseDialogFragment {

    public static ConfirmationDialog newInstance() {
        ConfirmationDialog dialog = new ConfirmationDialog();
        // An empty bundle, so the fragment always has arguments to read or add to.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With no title, the dialog shows the message alone.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(text);
        // A label id of 0 or less leaves the button out; with neither label the dialog has no
        // buttons.
        if (positiveLabelID > 0) {
            builder.setPositiveButton(positiveLabelID, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The builder's buttons close the dialog themselves after this runs.
                    handOn(events[OK]);
                }
            });
        }
        if (negativeLabelID > 0) {
            builder.setNegativeButton(negativeLabelID, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handOn(events[CANCEL]);
                }
            });
        }
        return builder.create();
    }

    /**
     * A press is dropped when no listener, or no event for that button, was set.
     */
    private void handOn(Object event) {
        if (listener != null && event != null) {
            listener.onEvent(event);
        }
    }
}

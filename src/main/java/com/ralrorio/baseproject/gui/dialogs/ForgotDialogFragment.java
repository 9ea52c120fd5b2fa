/*
 * Shows a dialog with one email field, built from a fixed layout instead of the JSON description
 * the base class uses. The field is prefilled from the "@property.signup_email" property and
 * writes every edit back to it. The positive button hands the "forgot__positive" event to the
 * listener set through setListener, and the negative button only closes the dialog.
 */
package com.ralrorio.baseproject.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.util.Util;
import com.google.android.material.textfield.TextInputEditText;
import com.belvivik.kids.relationships.management.R;

public class ForgotDialogFragment extends BaseDialogFragment implements PropertyManager.PropertyListener{


    public ForgotDialogFragment() {
        super();
        instance = this;
    }

    public static ForgotDialogFragment newInstance() {
        ForgotDialogFragment fragment = new ForgotDialogFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        fragment.instance = fragment;

        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Does not call super, so no object_key, page or buttons from a JSON description apply
        // here, and setFunction is not needed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        rootView = inflater.inflate(R.layout.dialogfragment_forgot, null);

        builder.setView(rootView);
        // customizeView runs after rootView is inflated because it reads the edit text from it.
        customizeView();

        builder.setPositiveButton( Util.getResId("forgot__pos_label",R.string.class),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Without a listener, the positive button only closes the dialog.
                if(listener != null) {
                    listener.onEvent(Event.getEvent("forgot__positive", getContext()));
                }

            }
        });

        // The empty handler still adds the button; AlertDialog dismisses the dialog on any button
        // press.
        builder.setNegativeButton(Util.getResId("forgot__neg_label",R.string.class),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        return builder.create();
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void customizeView() {

        // The layout must hold a TextInputEditText under this id, because both uses below cast to
        // it.
        View editText = rootView.findViewById( R.id.forgot_input_edittext);
        try {
            String email = PropertyManager.get("@property.signup_email").toString();
            // Prefills only when the value is neither the text "null" nor the key itself; if get
            // returns null, toString throws, and the catch leaves the field empty.
            if (!email.equals("null") && !email.equals("@property.signup_email")) {
                ((TextInputEditText) editText).setText(email);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        ((TextInputEditText)editText).addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke overwrites the property, so it always holds the field's current
                // text, including an empty string after clearing.
                PropertyManager.set("@property.signup_email", s.toString());

            }
        });

        loadFromSource(rootView);
    }


    private void loadFromSource(View view){

    }

    @Override
    public void onPropertyReady(String key, Object o) {

    }
}

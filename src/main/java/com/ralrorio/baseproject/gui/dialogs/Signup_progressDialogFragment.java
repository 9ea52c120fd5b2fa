/*
 * Builds a titled dialog from the signup progress layout and adds no buttons. Closing it is left
 * to the dialog's cancel behaviour or to code that dismisses the fragment. customizeView runs
 * after rootView is inflated.
 */
package com.ralrorio.baseproject.gui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.R;

public class Signup_progressDialogFragment extends BaseDialogFragment implements PropertyManager.PropertyListener {

	public Signup_progressDialogFragment() {
		instance = this;
	}

	public static Signup_progressDialogFragment newInstance() {
		Signup_progressDialogFragment f = new Signup_progressDialogFragment();
		f.setArguments(new Bundle());
		f.instance = f;
		return f;
	}



	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_signup_progress, null);

		builder.setView(rootView);

		customizeView();
		builder.setTitle(getContext().getResources().getString(Util.getResId("signup_progress__title", R.string.class)));


		
		// Without buttons, this dialog offers no click path to an event listener.
		AlertDialog dialog = builder.create();


		return dialog;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	protected void customizeView() {

		loadFromSource(rootView);
	}

	private void loadFromSource(View rootView) {
	}


	@Override
	public void onPropertyReady(String name, Object value) {

	}



}

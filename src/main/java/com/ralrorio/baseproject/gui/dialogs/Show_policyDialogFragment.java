/*
 * Builds a dialog that shows a policy page in a web view, with a single positive button that only
 * closes it. As in the other policy dialog, onCreateDialog inflates rootView first and then calls
 * customizeView, which looks up the web view in that view and starts loading the page. The title
 * and button label are resolved from string resource names.
 */
package com.ralrorio.baseproject.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.R;

public class Show_policyDialogFragment extends BaseDialogFragment implements PropertyManager.PropertyListener {

	public Show_policyDialogFragment() {
		instance = this;
	}

	public static Show_policyDialogFragment newInstance() {
		Show_policyDialogFragment f = new Show_policyDialogFragment();
		f.setArguments(new Bundle());
		f.instance = f;
		return f;
	}



	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_show_policy, null);

		builder.setView(rootView);

		customizeView();
		builder.setTitle(getContext().getResources().getString(Util.getResId("show_policy__title", R.string.class)));


		// The empty handler still closes the dialog, because AlertDialog dismisses after any
		// button click.
		builder.setPositiveButton(Util.getResId("show_policy__pos_label", R.string.class), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		
		AlertDialog dialog = builder.create();


		return dialog;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	protected void customizeView() {

		// Uses the id webPolicy2 from this dialog's own layout, so the layout must contain a
		// WebView with that id.
		WebView myWebView = rootView.findViewById(R.id.webPolicy2);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		// Loading runs asynchronously, so the dialog can appear before the page has finished.
		myWebView.loadUrl("https://policy-reader.example/reader.php?id=100");

		loadFromSource(rootView);
	}

	private void loadFromSource(View rootView) {
	}


	@Override
	public void onPropertyReady(String name, Object value) {

	}



}

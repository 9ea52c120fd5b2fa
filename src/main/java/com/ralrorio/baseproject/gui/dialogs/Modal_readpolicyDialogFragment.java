/*
 * Builds a modal dialog that shows a policy page in an embedded web view. It has a positive button
 * that passes an event to the listener when one is set, and a negative button that only closes the
 * dialog, as AlertDialog buttons do by default. onCreateDialog inflates the layout into rootView
 * before calling customizeView, because the web view is looked up there. The title and button
 * labels are resolved from string resource names when the dialog is built.
 */
package com.ralrorio.baseproject.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.util.Util;
import com.belvivik.kids.relationships.management.R;

public class Modal_readpolicyDialogFragment extends BaseDialogFragment implements PropertyManager.PropertyListener {

	public Modal_readpolicyDialogFragment() {
		instance = this;
	}

	public static Modal_readpolicyDialogFragment newInstance() {
		Modal_readpolicyDialogFragment f = new Modal_readpolicyDialogFragment();
		f.setArguments(new Bundle());
		f.instance = f;
		return f;
	}



	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Inflated with a null parent because the AlertDialog supplies the container once the view
		// is passed to setView.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_modal_readpolicy, null);

		builder.setView(rootView);

		// Has to come after rootView is assigned, otherwise the web view lookup inside
		// customizeView fails.
		customizeView();
		builder.setTitle(getContext().getResources().getString(Util.getResId("modal_readpolicy__title", R.string.class)));


		builder.setPositiveButton(Util.getResId("modal_readpolicy__pos_label", R.string.class), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// With no listener set, a press only dismisses the dialog and no event is built.
				if (listener!= null) listener.onEvent(Event.getEvent("modal_readpolicy__positive", Modal_readpolicyDialogFragment.this.getContext()));
			}
		});


		builder.setNegativeButton(Util.getResId("modal_readpolicy__neg_label", R.string.class), new DialogInterface.OnClickListener() {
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


		WebView myWebView = rootView.findViewById(R.id.webPolicy);
		// JavaScript, window opening and DOM storage are switched on before loadUrl, so the first
		// page load already runs with them.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.loadUrl("https://policy-reader.example/reader.php?id=100");

		loadFromSource(rootView);
	}

	private void loadFromSource(View rootView) {
	}


	@Override
	public void onPropertyReady(String name, Object value) {

	}



}

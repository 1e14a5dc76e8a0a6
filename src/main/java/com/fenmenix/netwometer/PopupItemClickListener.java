/*
 * Makes a list inside a popup act like a button: a tapped row is passed to one click listener as
 * the clicked view, and the popup is dismissed only after that listener has run.
 */
package com.fenmenix.netwometer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {

	// Properties

	private MeterActivity owner;
	private final View.OnClickListener listener;
	private final PopupWindow popup;

	// Methods

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onClick(view);
		popup.dismiss();
	}

	// Implementation

	PopupItemClickListener(MeterActivity owner, View.OnClickListener listener, PopupWindow popup) {
		this.owner = owner;
		this.listener = listener;
		this.popup = popup;
	}

}

/*
 * Shows a long toast on the activity as a Runnable, so it can be posted and shown later.
 */
package com.fenmenix.netwometer;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

	// Properties

	private MeterActivity owner;
	/**
	 * A string resource id; 0 selects message instead, and replace is used only when text is
	 * nonzero.
	 */
	private final int text;
	private final Object[] replace;
	private final CharSequence message;

	// Methods

	@Override
	public final void run() {
		// a string resource formatted with its replacements, or the given text when there is none
		Toast.makeText(owner, text != 0 ? owner.getString(text, replace) : message, Toast.LENGTH_LONG).show();
	}

	// Implementation

	ToastRunnable(MeterActivity owner, int text, Object[] replace, CharSequence message) {
		this.owner = owner;
		this.text = text;
		this.replace = replace;
		this.message = message;
	}

}

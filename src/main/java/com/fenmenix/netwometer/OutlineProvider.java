/*
 * Gives a view a rounded-rectangle outline covering its whole width and height, with the corner
 * radius read from the margin3 dimension of the owning activity.
 */
package com.fenmenix.netwometer;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

final class OutlineProvider extends ViewOutlineProvider {

	// Properties

	private MeterActivity owner;

	// Methods

	@Override
	public final void getOutline(View view, Outline outline) {
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), owner.getResources().getDimension(R.dimen.margin3));
	}

	// Implementation

	OutlineProvider(MeterActivity owner) {
		super();
		this.owner = owner;
	}

}

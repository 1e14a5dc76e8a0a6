/*
 * Refreshes the drawer's menu through MeterActivity.refreshDrawer(-1) each time the drawer has
 * fully opened; slides, closing and state changes are ignored, so the refresh runs once per
 * opening rather than per frame of the slide.
 */
package com.fenmenix.netwometer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class RefreshListener implements DrawerLayout.DrawerListener {

	// Properties

	private MeterActivity owner;

	// Methods

	@Override
	public final void onDrawerOpened(View drawerView) {
		// binds the current tab's menu again, so its entries are current
		owner.refreshDrawer(-1);
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
	}

	@Override
	public final void onDrawerSlide(View drawerView, float offset) {
	}

	@Override
	public final void onDrawerStateChanged(int state) {
	}

	// Implementation

	RefreshListener(MeterActivity owner) {
		this.owner = owner;
	}

}

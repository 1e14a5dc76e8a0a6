/*
 * Runs menu actions by position, using the entry order that MenuList builds.
 */
package com.fenmenix.netwometer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	// Properties

	private final ListView listView;
	private StatsTab owner;

	// Methods

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions must match MenuList. Position 5 exists only while no purchase is held.
		if (position == 0) this.owner.activity.openAbout(this.owner.activity.getText(R.string.helpInfo), true);
		if (position == 1) this.owner.clearStats();
		if (position == 2) this.owner.saveStats(null);
		if (position == 3) this.owner.openLink();
		if (position == 4) {
			this.owner.activity.alwaysOn = !this.owner.activity.alwaysOn;
			// The new flag is saved right away, so it is kept across restarts.
			this.owner.activity.saveConfig();
		}
		if (position == 5) this.owner.activity.checkPurchase("stats");
		// Redrawing the rows lets MenuAdapter update the highlight on the always-on entry.
		this.listView.invalidateViews();
	}

	// Implementation

	MenuItemClickListener (StatsTab owner, ListView listView) {
		this.owner = owner;
		this.listView = listView;
	}

}

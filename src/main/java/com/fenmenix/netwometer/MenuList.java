/*
 * Builds the menu entry strings in a fixed order. Both the click listener and MenuAdapter depend
 * on their indexes.
 */
package com.fenmenix.netwometer;

import java.util.ArrayList;

final class MenuList extends ArrayList<String> {

	// Properties

	private StatsTab owner;

	// Implementation

	MenuList (StatsTab owner) {
		super();
		this.owner = owner;
		add(owner.activity.getString(R.string.help));
		add(owner.activity.getString(R.string.clear));
		add(owner.activity.getString(R.string.saveAs));
		add(owner.activity.getString(R.string.openBrowser));
		add(owner.activity.getString(R.string.alwaysOn));
		// The full-stats entry is added last, so leaving it out does not shift the other indexes.
		if (owner.activity.purchase == null)
			add(owner.activity.getString(R.string.fullStats));
	}

}

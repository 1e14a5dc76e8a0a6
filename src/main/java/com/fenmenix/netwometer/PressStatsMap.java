/*
 * A one-entry row map that holds the pressStats text under the null key. It reaches the activity
 * through the owning list's StatsTab.
 */
package com.fenmenix.netwometer;

import java.util.HashMap;

final class PressStatsMap extends HashMap<String, String> {
	
	// Properties
	
	private PressStatsList owner;
	
	// Implementation
	
	PressStatsMap(PressStatsList owner) {
		super();
		this.owner = owner;
		put(null, owner.owner.activity.getString(R.string.pressStats));
	}

}

/*
 * A one-entry row map that stores the noTraffic text under the null key, the key the adapters
 * read.
 */
package com.fenmenix.netwometer;

import java.util.HashMap;

final class NoTrafficMap extends HashMap<String, String> {
	
	// Properties
	
	private StatsTab owner;
	
	// Implementation
	
	NoTrafficMap(StatsTab owner) {
		super();
		this.owner = owner;
		put(null, owner.activity.getString(R.string.noTraffic));
	}

}

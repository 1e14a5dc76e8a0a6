/*
 * A one-entry row map that stores the given line unchanged under the null key.
 */
package com.fenmenix.netwometer;

import java.util.HashMap;

final class SingleValueMap extends HashMap<String, String> {
	
	// Properties
	
	private StatsTab owner;
	
	// Implementation
	
	SingleValueMap (StatsTab owner, String line) {
		super();
		this.owner = owner;
		put(null, line);
	}
	
}

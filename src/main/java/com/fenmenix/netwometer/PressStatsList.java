/*
 * A list of string maps for StatsTab that always begins with one PressStatsMap, built with this
 * list as its owner.
 */
package com.fenmenix.netwometer;

import java.util.ArrayList;
import java.util.Map;

final class PressStatsList extends ArrayList<Map<String, String>> {
	
	// Properties
	
	StatsTab owner;
	
	// Implementation
	
	PressStatsList(StatsTab owner) {
		super();
		this.owner = owner;
		add(new PressStatsMap(this));
	}

}

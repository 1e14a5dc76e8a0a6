package com.fenmenix.netwometer;

import java.util.ArrayList;
import java.util.Map;

final class StatsPageList extends ArrayList<Map<String, String>> {
	
	// Properties
	
	StatsTab owner;
	
	// Implementation
	
	StatsPageList(StatsTab owner) {
		super();
		this.owner = owner;
		add(new PressStatsMap(this));
	}

}

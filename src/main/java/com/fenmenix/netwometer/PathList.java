/*
 * A string list tied to MeterActivity that starts with the given sku as its only entry.
 */
package com.fenmenix.netwometer;

import java.util.ArrayList;

final class PathList extends ArrayList<String> {

	// Properties

	private MeterActivity owner;

	// Implementation

	PathList(MeterActivity owner, String sku) {
		super();
		this.owner = owner;
		add(sku);
	}

}

/*
 * Orders StatsTab rows by one field: field splits each row's null-keyed line and picks the
 * sortColumn entry, rank classes it, and compare orders by rank before value.
 */
package com.fenmenix.netwometer;

import java.util.Comparator;
import java.util.Map;

final class StatRowComparator implements Comparator<Map<String, String>> {

	// Properties

	private StatsTab owner;

	// Methods

	@Override
	public final int compare(Map<String, String> left, Map<String, String> right) {
		String a = field(left);
		String b = field(right);
		// numbers first, largest first; then text in alphabetical order; a missing field last
		int rank = rank(a) - rank(b);
		// Equal ranks with a null field mean both rows lack the column, so they tie.
		if (rank != 0 || a == null)
			return(rank);
		if (rank(a) == 0)
			return(Double.compare(Double.parseDouble(b), Double.parseDouble(a)));
		return(a.compareToIgnoreCase(b));
	}

	private String field(Map<String, String> row) {
		String[] fields = row.get(null).split(StatsTab.SEPARATOR);
		// sortColumn is read at each compare, so a new column takes effect at the next sort.
		return(owner.sortColumn < fields.length ? fields[owner.sortColumn] : null);
	}

	private static int rank(String value) {
		if (value == null)
			return(2);
		try {
			Double.parseDouble(value);
			return(0);
		} catch (NumberFormatException e) {
			return(1);
		}
	}

	// Implementation

	StatRowComparator(StatsTab owner) {
		this.owner = owner;
	}

}

/*
 * A one-entry row map that stores its line under the null key.
 */
package com.fenmenix.netwometer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

final class SingleLineMap extends HashMap<String, String> {

	// Properties

	private StatsTab owner;

	// Implementation

	SingleLineMap (StatsTab owner, String line, BufferedReader reader) throws IOException {
		super();
		this.owner = owner;
		// An empty line is replaced by the reader's next line. At end of stream that value is
		// null.
		put(null, line.isEmpty() ? reader.readLine() : line);
	}

}

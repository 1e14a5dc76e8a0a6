/*
 * Stand-in for the store billing client's details query: a type ("inapp" or "subs") and the skus
 * asked for.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class J {

	final String type;
	final List<String> skus;

	private J(String type, List<String> skus) {
		this.type = type;
		this.skus = skus;
	}

	/** a builder */
	public static Builder c() {
		return new Builder();
	}

	public static final class Builder {

		private String type;
		private List<String> skus = new ArrayList<>();

		/** the type of the skus */
		public Builder a(String type) {
			this.type = type;
			return this;
		}

		/** the skus */
		public Builder a(List<String> skus) {
			this.skus = new ArrayList<>(skus);
			return this;
		}

		/** builds the query */
		public J a() {
			return new J(type, skus);
		}
	}
}

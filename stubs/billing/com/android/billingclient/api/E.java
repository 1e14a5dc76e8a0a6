/*
 * Stand-in for the store billing client's purchase (no registry serves that client): the
 * purchase's json and its signature, under the names the app calls.
 */
package com.android.billingclient.api;

public final class E {

	private final String json;
	private final String signature;

	public E(String json, String signature) {
		this.json = json;
		this.signature = signature;
	}

	/** the purchase's json */
	public String d() {
		return json;
	}

	/** the json's signature */
	public String e() {
		return signature;
	}
}

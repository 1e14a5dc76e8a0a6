/*
 * Stand-in for the store billing client: the details of one sku, which start its purchase flow.
 */
package com.android.billingclient.api;

public final class Details {

	public final String sku;
	public final String type;

	Details(String sku, String type) {
		this.sku = sku;
		this.type = type;
	}
}

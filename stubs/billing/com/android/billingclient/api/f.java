/*
 * Stand-in for the store billing client (no registry serves it, and billing services are not
 * rebuilt). It answers like a store where nothing is bought: connecting succeeds, details come
 * back for each sku asked for, every purchase flow ends as cancelled with no purchase, and owned
 * purchases are none, unless a test's own call adds one with addPurchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class f {

	public static final int OK = 0;
	public static final int CANCELED = 1;
	public static final int DISCONNECTED = 2;

	private final PurchasesListener updates;
	private final Map<E, String> owned = new LinkedHashMap<>();
	private boolean ready = false;

	public f(PurchasesListener updates) {
		this.updates = updates;
	}

	/** a builder for a client of the given context */
	public static Builder a(Context context) {
		return new Builder();
	}

	/** true once connected */
	public boolean a() {
		return ready;
	}

	/** connects to the store */
	public void a(ConnectionListener listener) {
		ready = true;
		listener.onConnected(OK);
	}

	/** ends the connection */
	public void b() {
		ready = false;
	}

	/** asks for the details of the query's skus */
	public void a(J query, DetailsListener listener) {
		List<Details> details = new ArrayList<>();
		for (String sku : query.skus)
			details.add(new Details(sku, query.type));
		listener.onDetails(ready ? OK : DISCONNECTED, details);
	}

	/** starts the purchase flow for a sku; here it always ends cancelled */
	public int a(Activity activity, Details details) {
		updates.onPurchases(CANCELED, null);
		return CANCELED;
	}

	/** asks for the owned purchases of a type */
	public void a(String type, PurchasesListener listener) {
		List<E> purchases = new ArrayList<>();
		for (Map.Entry<E, String> purchase : owned.entrySet())
			if (purchase.getValue().equals(type))
				purchases.add(purchase.getKey());
		listener.onPurchases(ready ? OK : DISCONNECTED, purchases);
	}

	/** a test's own call: the store now reports this purchase as owned */
	public void addPurchase(String type, E purchase) {
		owned.put(purchase, type);
	}

	public static final class Builder {

		private PurchasesListener updates;

		/** the listener for purchase updates */
		public Builder a(PurchasesListener updates) {
			this.updates = updates;
			return this;
		}

		/** pending purchases are allowed */
		public Builder a() {
			return this;
		}

		/** builds the client */
		public f b() {
			return new f(updates);
		}
	}
}

/*
 * Once the billing client reports a successful connection, calls billingClient.a for the inapp and
 * then the subs type, each with its own PurchaseUpdateListener, so both kinds reach the same
 * verify-and-save path.
 */
package com.fenmenix.netwometer;

import com.android.billingclient.api.ConnectionListener;
import com.android.billingclient.api.f;

final class PurchaseQueryListener implements ConnectionListener {

	// Properties

	private MeterActivity owner;

	// Methods

	@Override
	public final void onConnected(int response) {
		// owned purchases go through the same check as new ones
		if (response != f.OK)
			return;
		owner.billingClient.a("inapp", new PurchaseUpdateListener(owner));
		owner.billingClient.a("subs", new PurchaseUpdateListener(owner));
	}

	/**
	 * A lost connection is not retried here.
	 */
	@Override
	public final void onDisconnected() {
	}

	// Implementation

	PurchaseQueryListener(MeterActivity owner) {
		this.owner = owner;
	}

}

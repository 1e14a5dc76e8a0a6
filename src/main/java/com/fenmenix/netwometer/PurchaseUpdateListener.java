/*
 * Handles purchase results: each purchase goes through MeterActivity.verifyPurchase, and one that
 * comes back non-null becomes the activity's purchase and is written out with saveConfig.
 */
package com.fenmenix.netwometer;

import com.android.billingclient.api.E;
import com.android.billingclient.api.PurchasesListener;
import com.android.billingclient.api.f;

import java.util.List;

final class PurchaseUpdateListener implements PurchasesListener {

	// Properties

	private MeterActivity owner;

	// Methods

	@Override
	public final void onPurchases(int response, List<E> purchases) {
		// only a purchase that passes the check is kept; a cancelled flow changes nothing
		if (response != f.OK || purchases == null)
			return;
		// If several pass, the last one stays in owner.purchase, and config is saved after each.
		for (E purchase : purchases)
			try {
				// An exception skips only this purchase; the loop goes on with the next.
				E verified = MeterActivity.verifyPurchase("BASE64_PUBLIC_KEY_PLACEHOLDER", purchase);
				if (verified != null) {
					owner.purchase = verified;
					owner.saveConfig();
				}
			} catch (Exception err) {
				/* a purchase that fails the check leaves the app as it was */;
			}
	}

	// Implementation

	PurchaseUpdateListener(MeterActivity owner) {
		this.owner = owner;
	}

}

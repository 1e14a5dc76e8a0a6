/*
 * Answers a product details request: the first Details of a successful, non-empty answer goes to
 * billingClient.a together with the activity; any other answer is dropped without notice.
 */
package com.fenmenix.netwometer;

import com.android.billingclient.api.Details;
import com.android.billingclient.api.DetailsListener;
import com.android.billingclient.api.f;

import java.util.List;

final class ProductDetailsListener implements DetailsListener {

	// Properties

	private MeterActivity owner;

	// Methods

	@Override
	public final void onDetails(int response, List<Details> details) {
		// starts the purchase flow for the sku that was asked for
		if (response == f.OK && details != null && !details.isEmpty())
			owner.billingClient.a(owner, details.get(0));
	}

	// Implementation

	ProductDetailsListener(MeterActivity owner) {
		this.owner = owner;
	}

}

/*
 * Stand-in for the store billing client: receives purchases, from a purchase flow or from the
 * query for owned purchases, with the client's response code.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesListener {

	void onPurchases(int response, List<E> purchases);
}

/*
 * Stand-in for the store billing client: receives the details of the skus a query asked for.
 */
package com.android.billingclient.api;

import java.util.List;

public interface DetailsListener {

	void onDetails(int response, List<Details> details);
}

/*
 * Stand-in for the store billing client: told when the client has connected to the store, or has
 * lost its connection.
 */
package com.android.billingclient.api;

public interface ConnectionListener {

	void onConnected(int response);

	void onDisconnected();
}

package com.fenvetix.cashier.connection;

/**
 * Callbacks for search state, a validated swipe type and finishing the flow.
 */
public interface SearchListener {
	void onConnectionState(SearchState state);

	void swipeTypeValidated();

	void notifyFinish();

}

package com.amazon.device.iap.internal.pending;

import com.amazon.crossplatform.core.util.StringUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * A class to hold set of pending receipts.
 */
public class PendingReceipts {
	/**
	 * Concurrent set, so adds and removes from different threads need no extra locking. Duplicates
	 * collapse to one entry.
	 */
	final private Set<String> pendingReceipts = new ConcurrentSkipListSet<String>();

	/**
	 * Remove the pending receipt identified by requestId.
	 *
	 * @param requestId the request ID of the pending receipt to be removed.
	 * @return true if the pending receipt was removed successfully.
	 */
	public boolean removePendingReceipt(final String requestId) {
		// Null or empty ids are never stored, so removing one always reports false.
		if (StringUtils.isNullOrEmpty(requestId)) {
			return false;
		}
		return pendingReceipts.remove(requestId);
	}

	/**
	 * Add the pending receipt to a set of pending receipts.
	 * @param requestId the request ID of the pending receipt to be added.
	 */
	public void addPendingReceipt(final String requestId) {
		if (!StringUtils.isNullOrEmpty(requestId)) {
			pendingReceipts.add(requestId);
		}
	}

	/**
	 * The singleton instance of this class.
	 */
	private static final PendingReceipts INSTANCE = new PendingReceipts();

	/**
	 * @return The singleton instance of the class.
	 */
	public static PendingReceipts getInstance() {
		return INSTANCE;
	}
}

package com.amazon.device.iap.internal.response.listener;

import com.amazon.device.iap.internal.request.RequestContext;

/**
 * Response-received task that records whether a receipt was delivered.
 */
public final class ReceiptDeliveredTask extends ResponseReceivedTask {
	public ReceiptDeliveredTask(final RequestContext context, final boolean receiptDelivered) {
		super(context, "2.0");

		setAttribute("receiptDelivered", receiptDelivered);
	}

	/**
	 * Records whether the listener call succeeded before the task runs.
	 */
	@Override
	public void execute() {
		// Anything other than Boolean.TRUE, including a missing attribute, is recorded as false.
		final Object callbackSucceeded = getContext().getState().getAttribute("notifyListenerResult");
		if (callbackSucceeded  != null && Boolean.TRUE.equals(callbackSucceeded)) {
    		setAttribute("notifyListenerSucceeded", Boolean.TRUE);
    	} else {
    		setAttribute("notifyListenerSucceeded", Boolean.FALSE);
    	}

    	// The flag is set first so it is already present when the base task runs.
    	super.execute();
	}
}

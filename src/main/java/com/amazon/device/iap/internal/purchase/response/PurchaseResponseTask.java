/*
 * Base for the purchase-response tasks. It fixes the command name, the request's id and a library
 * version for each task, and gives subclasses one way to store a receipt-less PurchaseResponse in
 * the shared request state.
 */
package com.amazon.device.iap.internal.purchase.response;

import com.amazon.crossplatform.core.task.base.Task;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.request.RequestContext;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.UserData;

abstract class PurchaseResponseTask extends Task {
	protected static final String REQUEST_NAME = "purchase_response";

	PurchaseResponseTask(RequestContext context, String version) {
		super(context, REQUEST_NAME, version, context.getRequestId().toString(), "2.10.7.0");
	}

	/**
	 * The response takes its request id from the context and always carries a null receipt. The
	 * callers shown pass FAILED.
	 */
	protected void sendPurchaseResponse(String userId, String marketplace,
			String requestId,
			PurchaseResponse.RequestStatus requestStatus) {
		final RequestContext context = (RequestContext) getContext();

		UserData userData = new UserDataBuilder()
				.setUserId(userId)
				.setMarketplace(marketplace)
				.build();

		PurchaseResponse purchaseResponse = new PurchaseResponseBuilder()
				.setRequestId(context.getRequestId())
				.setRequestStatus(requestStatus)
				.setUserData(userData)
				.setReceipt(null)
				.build();

		// PurchaseRequest.onSuccess or onFailure later reads this stored response back from the
		// state.
		context.getState().setResponse(purchaseResponse);
	}
}

/*
 * Sets up a purchase as a chain of a StandardPurchaseTask followed by a ConsumablePurchaseTask,
 * then delivers the PurchaseResponse those tasks leave in the shared request state. On success the
 * stored response goes out with a ReceiptDeliveredTask, plus a RequestIdTask for ENTITLED or
 * SUBSCRIPTION receipts. On failure the stored response, or a new FAILED one, goes out with a
 * ReceiptDeliveredTask flagged false.
 */
package com.amazon.device.iap.internal.purchase.response;

import com.amazon.crossplatform.core.task.base.Task;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.request.RequestContext;
import com.amazon.device.iap.internal.response.listener.ReceiptDeliveredTask;
import com.amazon.device.iap.internal.response.listener.RequestIdTask;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;

public final class PurchaseRequest extends RequestContext {

	public PurchaseRequest(final RequestId requestId) {
		super(requestId);
		final Task standardPurchaseTask = new StandardPurchaseTask(this);
		// Only the head of the chain is passed to setTask, and the consumable task is reached
		// through it.
		standardPurchaseTask.setNextTask(new ConsumablePurchaseTask(this));
		setTask(standardPurchaseTask);
	}

	@Override
	public void onSuccess() {
		final PurchaseResponse purchaseResponse = (PurchaseResponse) getState().getResponse();
		// With no stored response, nothing is delivered and no follow-up task is built.
		if (purchaseResponse == null) {
			return;
		}
		final Receipt receipt = purchaseResponse.getReceipt();

		// This is true only when the response has a receipt. A FAILED response from
		// sendPurchaseResponse has none, so it gives false.
		final boolean receiptPresent = (receipt != null);
		final Task receiptDeliveredTask = new ReceiptDeliveredTask(this, receiptPresent);

		/*
		 * A receipt for an ENTITLED or SUBSCRIPTION product also passes on the request id.
		 */
		if ((receiptPresent) && (ProductType.ENTITLED == receipt.getProductType() || ProductType.SUBSCRIPTION == receipt.getProductType())) {
			receiptDeliveredTask.setNextTask(new RequestIdTask(this, getRequestId().toString()));
		}

		deliverResponse(purchaseResponse, receiptDeliveredTask);
	}

	@Override
	public void onFailure() {
		PurchaseResponse purchaseResponse = (PurchaseResponse) getState().getResponse();
		if (purchaseResponse == null) {
			// If no task stored a response, one with just the request id and FAILED is built so
			// that a response is still delivered.
			purchaseResponse = new PurchaseResponseBuilder()
					.setRequestId(getRequestId())
					.setRequestStatus(PurchaseResponse.RequestStatus.FAILED)
					.build();
		}
		deliverResponse(purchaseResponse, new ReceiptDeliveredTask(this, false));
	}
}

package com.amazon.device.iap.internal.purchase.response;

import com.amazon.crossplatform.core.util.StringUtils;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.pending.PendingReceiptStore;
import com.amazon.device.iap.internal.pending.PendingReceipts;
import com.amazon.device.iap.internal.request.RequestContext;
import com.amazon.device.iap.internal.util.Logger;
import com.amazon.device.iap.internal.util.ReceiptParser;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.ipc.command.CommandResult;

import java.util.Map;

import org.json.JSONObject;

/**
 * Second task in the purchase chain. It acts only when this request id still has a pending record,
 * and it consumes that record.
 */
public final class ConsumablePurchaseTask extends PurchaseResponseTask {

	private static final String LOG_TAG = "b";

	public ConsumablePurchaseTask(RequestContext context) {
		super(context, "1.0");
	}

	@Override
	protected boolean handleResult(CommandResult response) throws Exception {
		Map responseData = response.getData();
		Logger.debug(LOG_TAG, "data: " + responseData);

		final String requestId = (String) getData().get("requestId");
		final String userId = (String) responseData.get("userId");
		final String marketplace = (String) responseData.get("marketplace");
		final String receiptJsonAsString = (String) responseData.get("receipt");

		// Removing the record means each request id is handled at most once. A later response with
		// the same id finds no record and is ignored.
		if (requestId == null ||
				!(PendingReceipts.getInstance().removePendingReceipt(requestId))) {
			/*
			 * No pending record for this request id: the response is ignored.
			 */
			getContext().getState().ignore();
			return true;
		}

		/*
		 * A null or empty receipt is reported as FAILED.
		 */
		if (StringUtils.isNullOrEmpty(receiptJsonAsString)) {
			sendPurchaseResponse(userId, marketplace, requestId,
					PurchaseResponse.RequestStatus.FAILED);
			return false;
		}

		// A malformed receipt string, or one without orderStatus, throws here. The exception
		// leaves handleResult instead of producing a FAILED response.
		final JSONObject receiptJSONObject = new JSONObject(receiptJsonAsString);
		final PurchaseResponse.RequestStatus purchaseStatus = PurchaseResponse.RequestStatus.safeValueOf
				(receiptJSONObject.getString("orderStatus"));

		// Only a SUCCESSFUL status leads to parsing. Any other status is passed on with a null
		// receipt.
		Receipt receipt = null;
		if (purchaseStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			try {
				receipt = ReceiptParser.parse(receiptJSONObject, userId, requestId);
			} catch (Throwable th1) {
				// The receipt could not be parsed, so FAILED is reported.
				sendPurchaseResponse(userId, marketplace, requestId,
						PurchaseResponse.RequestStatus.FAILED);
				return false;
			}

			/*
			 * Receipts of CONSUMABLE products are saved as pending receipts.
			 */
			if (ProductType.CONSUMABLE == receipt.getProductType()) {
				// This parses the receipt again. Its failures are only logged and do not change
				// the response built below.
				savePendingReceipt(requestId, userId, receiptJsonAsString);
			}
		}

		final RequestContext context = (RequestContext) getContext();

		UserData userData = new UserDataBuilder()
				.setUserId(userId)
				.setMarketplace(marketplace)
				.build();

		PurchaseResponse purchaseResponse = new PurchaseResponseBuilder()
				.setRequestId(context.getRequestId())
				.setRequestStatus(purchaseStatus)
				.setUserData(userData)
				.setReceipt(receipt)
				.build();

		context.getState().setResponse(purchaseResponse);

		return true;
	}

	/**
	 * Store the pending receipt in a persistent store.
	 *
	 * @param requestId
	 *		The requestId which identifies a request.
	 *
	 * @param userId
	 *		The userId which identifies the user making the purchase.
	 *
	 * @param receiptJsonAsString
	 *		The receipt as JSON string.
	 */
	private void savePendingReceipt(final String requestId,
			final String userId,
			final String receiptJsonAsString) {
		// userId comes from the response data and may be absent. In that case nothing is stored.
		if (requestId == null || userId == null || receiptJsonAsString == null) {
			return; // nothing to store
		}
		try {
			final JSONObject receiptJSON = new JSONObject(receiptJsonAsString);
			final PurchaseResponse.RequestStatus purchaseStatus = PurchaseResponse.RequestStatus.safeValueOf
					(receiptJSON.getString("orderStatus"));

			if (purchaseStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
				Receipt receipt = ReceiptParser.parse(receiptJSON, userId, requestId);
				PendingReceiptStore.getInstance().save(requestId, userId, receipt.getReceiptId(), receiptJsonAsString);
			}
		} catch (Throwable th) {
			// Failures are only logged.
			Logger.error(LOG_TAG, "Error in savePendingReceipt: " + th);
		}
	}
}

/*
 * Turns the data map of a purchase command result into a PurchaseResponse stored in the request
 * state. It reads the user id, marketplace and receipt JSON, takes the status from the receipt's
 * orderStatus, and parses a Receipt only when that status is SUCCESSFUL. An empty receipt or a
 * parse error stores FAILED through sendPurchaseResponse and returns false. Otherwise it stores
 * the built response and returns true.
 */
package com.amazon.device.iap.internal.purchase.response;

import com.amazon.crossplatform.core.util.StringUtils;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.request.RequestContext;
import com.amazon.device.iap.internal.util.Logger;
import com.amazon.device.iap.internal.util.ReceiptParser;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.ipc.command.CommandResult;

import java.util.Map;

import org.json.JSONObject;

public final class StandardPurchaseTask extends PurchaseResponseTask {

	private static final String LOG_TAG = "c";

	public StandardPurchaseTask(RequestContext context) {
		super(context, "2.0");
	}

	@Override
	protected boolean handleResult(CommandResult response) throws Exception {
		Map responseData = response.getData();
		Logger.debug(LOG_TAG, "data: " + responseData);

		// The request id comes from the task's own data, while the other three values come from
		// the response map.
		final String requestId = (String) getData().get("requestId");
		final String userId = (String) responseData.get("userId");
		final String marketplace = (String) responseData.get("marketplace");
		final String receiptJsonAsString = (String) responseData.get("receipt");

		/*
		 * A null or empty receipt is reported as FAILED.
		 */
		if (StringUtils.isNullOrEmpty(receiptJsonAsString)) {
			sendPurchaseResponse(userId, marketplace, requestId,
					PurchaseResponse.RequestStatus.FAILED);
			return false;
		}

		// Malformed JSON or a missing orderStatus key throws here, outside the try block, so the
		// exception leaves handleResult as its throws clause allows.
		final JSONObject receiptJSONObject = new JSONObject(receiptJsonAsString);
		final PurchaseResponse.RequestStatus purchaseStatus = PurchaseResponse.RequestStatus.safeValueOf
				(receiptJSONObject.getString("orderStatus"));

		Receipt receipt = null;
		// For any status other than SUCCESSFUL the receipt stays null, so the response carries
		// only the status and user data.
		if (purchaseStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			try {
				receipt = ReceiptParser.parse(receiptJSONObject, userId, requestId);
			} catch (Throwable th1) {
				// The receipt could not be parsed, so FAILED is reported.
				sendPurchaseResponse(userId, marketplace, requestId,
						PurchaseResponse.RequestStatus.FAILED);
				return false;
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

		// PurchaseRequest later reads this stored response back from the state.
		context.getState().setResponse(purchaseResponse);

		return true;
	}
}

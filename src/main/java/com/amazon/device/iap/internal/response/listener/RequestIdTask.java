/*
 * A version 1.0 response-received task that puts the given request id string into its data under
 * the requestId key.
 */
package com.amazon.device.iap.internal.response.listener;

import com.amazon.device.iap.internal.request.RequestContext;

/**
 * Response-received task that carries the request id.
 */
public final class RequestIdTask extends ResponseReceivedTask {
	public RequestIdTask(final RequestContext context, final String requestId) {
		super(context, "1.0");
		getData().put("requestId", requestId);
	}
}

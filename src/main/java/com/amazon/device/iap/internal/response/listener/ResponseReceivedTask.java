/*
 * Base for response_received tasks. It names the command, tags it with the request's id and a
 * library version, marks that no reply is expected, and treats every result as handled by
 * returning true.
 */
package com.amazon.device.iap.internal.response.listener;

import com.amazon.crossplatform.core.task.base.Task;
import com.amazon.device.iap.internal.request.RequestContext;
import com.amazon.ipc.command.CommandResult;

abstract class ResponseReceivedTask extends Task {
    protected static final String RESPONSE_NAME = "response_received";

	ResponseReceivedTask(RequestContext context, String version) {
		super(context, RESPONSE_NAME, version, context.getRequestId().toString(), "2.10.7.0");

		setExpectsResponse(false);
	}

	@Override
	protected boolean handleResult(CommandResult request) throws Exception {
		return true;
	}
}

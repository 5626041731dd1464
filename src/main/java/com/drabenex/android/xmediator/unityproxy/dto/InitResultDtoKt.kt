/*
 * Maps each InitResult case onto an InitResultDto code. Success keeps its session id and has no
 * message, while the two error cases keep only their message and have no session id.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.InitResult

internal fun InitResult.toInitResultDto(): InitResultDto {
    // This when is used as an expression with no else branch, so it must cover every InitResult
    // case; any case not matched here fails to compile.
    return when (this) {
        is InitResult.Success -> {
            InitResultDto(
                result = InitResultDto.RESULT_SUCCESS,
                sessionId = sessionId,
                message = null
            )
        }

        InitResult.Error.RequestFailed -> {
            InitResultDto(
                result = InitResultDto.RESULT_REQUEST_FAILED,
                sessionId = null,
                message = InitResult.Error.RequestFailed.message
            )
        }

        InitResult.Error.ReInit -> {
            InitResultDto(
                result = InitResultDto.RESULT_RE_INIT,
                sessionId = null,
                message = InitResult.Error.ReInit.message
            )
        }
    }
}

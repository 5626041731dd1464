/*
 * Maps a core PrebidResult into its flat DTO, and the JvmName keeps Java callers on the class name
 * PrebidResultDtoKt.
 */
@file:JvmName("PrebidResultDtoKt")

package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.PrebidResult

/**
 * On success, bidEcpm is set and error is null. On failure, error is converted with
 * toInstanceErrorDto and bidEcpm is null. Bidder, bid id, latency and extras copy across as they
 * are.
 */
internal fun PrebidResult.toPrebidResultDto(): PrebidResultDto =
    when (this) {
        is PrebidResult.SuccessResult -> PrebidResultDto(
            PrebidResultDto.RESULT_SUCCESS,
            bidderName,
            bidId,
            latencyInMillis,
            extras,
            bidEcpm,
            null
        )

        is PrebidResult.FailureResult -> PrebidResultDto(
            PrebidResultDto.RESULT_FAILURE,
            bidderName,
            bidId,
            latencyInMillis,
            extras,
            null,
            error.toInstanceErrorDto()
        )
    }

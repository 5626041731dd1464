/*
 * Packages one show call as a suspend function value taking a CoroutineScope, usable wherever such
 * a coroutine block is expected.
 */
package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.internal.AdRequest
import com.moloco.sdk.internal.ortb.model.AdMarkup
import com.moloco.sdk.internal.publisher.AdShowHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that passes [adRequest] and [adMarkup] to [handler].
 */
internal class ShowAdSuspendLambda(
    private val handler: AdShowHandler,
    private val adRequest: AdRequest,
    private val adMarkup: AdMarkup,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Ignores scope; passes only the stored request and markup.
        handler.show(adRequest, adMarkup)
    }
}

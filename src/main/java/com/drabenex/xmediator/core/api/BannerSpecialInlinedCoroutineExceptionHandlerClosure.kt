/*
 * Coroutine exception handler for banner work that logs uncaught coroutine exceptions as errors in
 * the banner category instead of rethrowing them.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.banner.banner
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class BannerSpecialInlinedCoroutineExceptionHandlerClosure(key: CoroutineExceptionHandler.Key) : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(key) {

    /**
     * The message goes in as a BannerExceptionMessage, so its text is only built when the logger
     * asks for it.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        XMediatorLogger.error(Category.banner, BannerExceptionMessage(exception))
    }
}

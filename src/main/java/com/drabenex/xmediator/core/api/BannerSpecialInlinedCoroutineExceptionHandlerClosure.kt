package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.banner.BANNER_LOG_TAG
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class BannerSpecialInlinedCoroutineExceptionHandlerClosure(key: CoroutineExceptionHandler.Key) : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(key) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        XMediatorLogger.error(Category.BANNER_LOG_TAG, BannerExceptionMessage(exception))
    }
}

/*
 * Base for links that end the chain with an error. When a subclass's isValidRule matches the
 * params, the link logs a warning and returns sendError() as the failure. Otherwise it forwards
 * all arguments unchanged to nextCreator.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.utils.prebidMobile

internal abstract class LoadParamsError : LoadParamsChain {

    /**
     * Must be assigned before create runs on params that fail isValidRule; otherwise the lateinit
     * read throws.
     */
    lateinit var nextCreator: LoadParamsChain

    override fun create(
        mediatedAdParams: Map<String, Any>?,
        isDebugEnabled: Boolean,
        logTag: String,
    ): Either<AdapterLoadError, PrebidMobileLoadParams> {
        if (isValidRule(mediatedAdParams)) {
            val error = sendError()
            XMediatorLogger.warning(Category.prebidMobile) { "LoadParamsError with error: $error - ${error.code}" }
            return error(error)
        } else {
            return nextCreator.create(mediatedAdParams, isDebugEnabled, logTag)
        }
    }

    /**
     * True means this link handles the params by failing; false passes them on.
     */
    abstract fun isValidRule(mediatedAdParams: Map<String, Any>?): Boolean

    abstract fun sendError(): AdapterLoadError
}

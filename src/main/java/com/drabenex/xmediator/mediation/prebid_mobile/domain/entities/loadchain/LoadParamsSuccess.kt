/*
 * Base for links that build PrebidMobileLoadParams when custom_targeting contains a string under
 * the subclass's targetKey. On a match it also reads the optional test and vast_strategy entries,
 * and getBidAdm turns the raw string into a BidAdm. If there is no match, the call falls through
 * to nextCreator.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams

internal abstract class LoadParamsSuccess : LoadParamsChain {

    lateinit var nextCreator: LoadParamsChain
    /**
     * Set on each create call before getBidAdm runs, so subclasses can read it there.
     */
    lateinit var logTag: String

    abstract val targetKey: String

    override fun create(
        mediatedAdParams: Map<String, Any>?,
        isDebugEnabled: Boolean,
        logTag: String,
    ): Either<AdapterLoadError, PrebidMobileLoadParams> {
        this.logTag = logTag
        // The null check lets the compiler smart-cast, and it always holds once isValidParam is
        // true.
        return if (isValidParam(mediatedAdParams) && mediatedAdParams != null) {
            val customTarget: Map<String, Any> = mediatedAdParams["custom_targeting"] as Map<String, Any>
            // A missing key gives null, and toBoolean on null is false; only "true" in any letter
            // case yields true.
            val isTest = mediatedAdParams["test"]?.toString().toBoolean()
            // A missing vast_strategy becomes an empty string.
            val strategy = mediatedAdParams["vast_strategy"]?.toString().orEmpty()
            val bidAdm: String = customTarget[targetKey] as String
            success(
                PrebidMobileLoadParams(
                    getBidAdm(bidAdm),
                    isDebugEnabled, strategy, isTest
                )
            )
        } else {
            nextCreator.create(mediatedAdParams, isDebugEnabled, logTag)
        }
    }

    private fun isValidParam(mediatedAdParams: Map<String, Any>?): Boolean {
        // A missing or non-map custom_targeting makes this false. A non-string value under
        // targetKey throws ClassCastException instead of returning false.
        val customTarget: Map<String, Any>? = mediatedAdParams?.get("custom_targeting") as? Map<String, Any>
        return customTarget?.let {
            customTarget[targetKey] as String?
        } != null
    }

    abstract fun getBidAdm(bidAdm: String): BidAdm
}

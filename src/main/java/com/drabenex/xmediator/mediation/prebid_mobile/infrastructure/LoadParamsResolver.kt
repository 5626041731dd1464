/*
 * Builds one fixed chain of LoadParamsChain links and runs the adapter's parameter map through it.
 * The links are created once, when the object is first used. Each link is given its successor
 * through nextCreator. The order is AdmLoadParams, AdmUrlLoadParams, NoParamsError, NoAdmError,
 * DefaultError. resolve always starts at the first link and returns whatever Either that call
 * yields.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.AdmLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.AdmUrlLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.DefaultError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.LoadParamsChain
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.NoAdmError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.NoParamsError

internal object LoadParamsResolver {

    private val firstChain: LoadParamsChain

    /**
     * Kotlin object initialisation runs once per class load, so every resolve call shares the same
     * link instances.
     */
    init {
        val noParamsError = NoParamsError()
        val admLoadParams = AdmLoadParams()
        val admUrlLoadParams = AdmUrlLoadParams()
        val noAdmError = NoAdmError()
        val defaultError = DefaultError()

        // The wiring order sets the order in which links are consulted. defaultError is given no
        // nextCreator here, so it is the last link.
        admLoadParams.nextCreator = admUrlLoadParams
        admUrlLoadParams.nextCreator = noParamsError
        noParamsError.nextCreator = noAdmError
        noAdmError.nextCreator = defaultError

        firstChain = admLoadParams
    }

    @Suppress("UNCHECKED_CAST")
    fun resolve(params: Map<String, Any?>?, hasPrebidMobile: Boolean, logTag: String): Either<AdapterLoadError, PrebidMobileLoadParams> {
        // The unchecked cast does no runtime check. A null map is passed on as null, and null
        // values stay in the map despite the non-null value type.
        return firstChain.create(params as Map<String, Any>?, hasPrebidMobile, logTag)
    }
}

package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.AdmLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.AdmUrlLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.DefaultError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.LoadParamsChain
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.NoAdmError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain.NoParamsError

object LoadParamsResolver {

    private val firstChain: LoadParamsChain

    init {
        val noParamsError = NoParamsError()
        val admLoadParams = AdmLoadParams()
        val admUrlLoadParams = AdmUrlLoadParams()
        val noAdmError = NoAdmError()
        val defaultError = DefaultError()

        admLoadParams.nextCreator = admUrlLoadParams
        admUrlLoadParams.nextCreator = noParamsError
        noParamsError.nextCreator = noAdmError
        defaultError.nextCreator = defaultError

        firstChain = admLoadParams
    }

    fun resolve(params: Map<*, *>?, hasPrebidMobile: Boolean, logTag: String): Either<*, *> {
        return firstChain.create(params, hasPrebidMobile, logTag)
    }
}
